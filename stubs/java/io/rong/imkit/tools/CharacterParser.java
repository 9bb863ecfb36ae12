// Stand-in for RongCloud IMKit's CharacterParser (io.rong.imkit.tools): Chinese to pinyin.
package io.rong.imkit.tools;

import android.icu.text.Transliterator;

/**
 * getSelling gives the lower-case pinyin of a name without tones or spaces, e.g. "张三" gives
 * "zhangsan"; Latin text is only lower-cased.
 */
public class CharacterParser {

    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        } catch (Throwable e) {
            // 没有 ICU 转换规则时只转小写
            transliterator = null;
        }
    }

    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        String result = chs;
        if (transliterator != null) {
            try {
                result = transliterator.transliterate(chs);
            } catch (RuntimeException e) {
                result = chs;
            }
        }
        return result.replace(" ", "").toLowerCase();
    }
}
