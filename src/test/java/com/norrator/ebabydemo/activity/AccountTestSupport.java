package com.norrator.ebabydemo.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.PopupHelper;
import com.norrator.ebabydemo.utils.UserConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Shared steps of the account screens' tests: the seeded parent 1 signed in on this
 * phone, rows of lists, pictures to pick.
 */
final class AccountTestSupport {

    /** The device id this phone sends as equipment_id (the server lists it as "本机"). */
    static final String THIS_DEVICE = "device-phone-1";
    static final String PHONE = "13800000001";
    static final String PASSWORD = "123456";

    /**
     * The default zone is JVM-wide and outlives a test, so setUp saves it and tearDown puts it
     * back.
     */
    private static TimeZone savedZone;

    private AccountTestSupport() {
    }

    /** Fresh statics and seed, parent 1 signed in, dates shown in the app's time zone. */
    static void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn(PHONE, PASSWORD);
        UserConfig.getInstance().setDevicesId(THIS_DEVICE);
        // Screens left open by an earlier test are finished and the shared popup reference is
        // dropped, so a test sees only what it opens.
        AppManager.getInstance().finishAll();
        PopupHelper.popupWindow = null;
        savedZone = TimeZone.getDefault();
        // A fixed zone keeps date texts the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    static void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Lays the view out on a phone-sized screen, so lists bind their rows. */
    static void layout(View view) {
        // The width is exact and the height at most 5000 px. The layout then uses the measured
        // height, so the list is only as tall as its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Row view of a list after laying it out. */
    static View row(RecyclerView list, int position) {
        layout(list);
        // Null when the position is out of range or was not bound within the 5000 px.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly this count; a list that grows past it never matches.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    static void waitForText(final View root, final int id, final String expected) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    static void waitUntilFinishing(final Activity activity) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The picture as the app compressed it before the upload (the first file of its compress folder). */
    static byte[] uploadedPicture(Context context) throws IOException {
        // listFiles promises no order, so this relies on the folder holding one picture. A missing
        // folder gives null, and an empty one has no [0].
        File[] sent = new File(context.getCacheDir(), "compressed").listFiles();
        return Files.readAllBytes(sent[0].toPath());
    }

    /** What the server serves for a picture path, at the URL ImageLoader makes of it. */
    static byte[] served(String path) throws IOException {
        return AppTestSupport.fetch("https://api.sample-kids.example/" + path);
    }

    /** A real picture file, as the image picker hands back. */
    static String picture(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40x30 RGB image with one red pixel, so the picture is not a single colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }
}
