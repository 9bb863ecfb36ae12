// Stand-in for the @-mention edit text hxqm.ebaby.mentionedittext (not served by the registry): inserts and reads @mentions.
package hxqm.ebaby.mentionedittext.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.norrator.ebabydemo.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * EditText whose "@name" mentions are spans carrying the picked user.
 */
public class MentionEditText extends AppCompatEditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inserts "@nickName " at the cursor; the "@nickName" part is one mention of the user.
     */
    public void insert(User user) {
        if (user == null) {
            return;
        }
        String label = "@" + user.getNickName();
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, label + " ");
        int end = start + label.length();
        text.setSpan(new Mention(user, label), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(end + 1);
    }

    /**
     * The mentions still intact in the text, in text order; each serialises to
     * {"convert":{"user":{"userId":..,"nickName":..,"type":..}}}.
     */
    public List<Mention> getInfo() {
        final Editable text = getText();
        Mention[] spans = text.getSpans(0, text.length(), Mention.class);
        Arrays.sort(spans, new Comparator<Mention>() {
            @Override
            public int compare(Mention a, Mention b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        List<Mention> mentions = new ArrayList<>();
        for (Mention span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // a mention partly deleted no longer counts
            if (start >= 0 && text.subSequence(start, end).toString().equals(span.label)) {
                mentions.add(span);
            }
        }
        return mentions;
    }

    public static class Mention {
        private Convert convert;
        private transient String label;

        Mention(User user, String label) {
            this.convert = new Convert(user);
            this.label = label;
        }
    }

    public static class Convert {
        private User user;

        Convert(User user) {
            this.user = user;
        }
    }
}
