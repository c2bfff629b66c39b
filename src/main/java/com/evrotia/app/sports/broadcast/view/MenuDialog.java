/*
 * Shows a grid menu popup near a given screen point, built from the host broadcast activity's
 * menuOptions list. onCreate inflates the grid and sizes and places the window from the option
 * count and the anchor coordinates. It also installs a click handler that re-checks a remembered
 * radio button, runs the chosen action and then dismisses the dialog. The actions swap in a shake
 * fragment, open a login screen chosen by a stored user name, save a screenshot and open the share
 * screen with it, or open more options.
 */
package com.evrotia.app.sports.broadcast.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.MenuAdapter;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.LoginSettingsActivity;
import com.evrotia.app.sports.broadcast.ui.LoginSuccessActivity;
import com.evrotia.app.sports.broadcast.ui.MoreOptionsActivity;
import com.evrotia.app.sports.broadcast.ui.ShakeFragment;
import com.evrotia.app.sports.broadcast.ui.ShareOptionActivity;
import com.evrotia.app.sports.broadcast.util.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MenuDialog extends AlertDialog {

    private static final String DEFAULT_IMAGE_DIRECTORY = "GoSports/temp/screenshot";
    private static final String DEFAULT_IMAGE_NAME = "shot.png";

    private Window window;
    /**
     * Held as the broadcast activity, not a plain Context, because the menu reads and writes its
     * menuOptions, transaction and shakeFragment fields.
     */
    private BroadcastBaseActivity context;
    private String currentGame;
    private int currentCheckedId;
    /**
     * Anchor coordinates in pixels that onCreate uses to place the window; the first two
     * constructors leave both at 0.
     */
    private int pixelY;
    private int pixelX;

    protected MenuDialog(BroadcastBaseActivity context) {
        super(context);
        this.context = context;
    }

    public MenuDialog(BroadcastBaseActivity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

     public MenuDialog(BroadcastBaseActivity context, int py, int px) {
         super(context);
         this.context = context;
         pixelY = py;
         pixelX = px;
     }

    /**
     * Only this constructor sets currentCheckedId and currentGame; with the others the share text
     * contains the word null and the re-check looks up id 0.
     */
    public MenuDialog(BroadcastBaseActivity context, int py, int px, int currentCheckedId,
            String currentGame) {
        super(context);
        this.context = context;
        pixelY = py;
        pixelX = px;
        this.currentCheckedId = currentCheckedId;
        this.currentGame = currentGame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuGridView options = (MenuGridView) View.inflate(context, R.layout.menu_dialog, null);
        options.setAdapter(new MenuAdapter(context.menuOptions));
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Restores the checked tab button; the null check covers an id that is not in the
                // activity's layout.
                RadioButton checked = (RadioButton) context.findViewById(currentCheckedId);
                if (checked != null) {
                    checked.setChecked(true);
                }
                // The item id is matched against drawable resource ids, so the adapter must report
                // each option's icon drawable as its id; an unmatched id only leads to the dismiss
                // below.
                switch ((int) id) {
                    case R.drawable.click_shake:
                        context.transaction = context.getSupportFragmentManager()
                                .beginTransaction();
                        // Cached on the activity so repeated taps reuse one fragment instance.
                        if (null == context.shakeFragment) {
                            context.shakeFragment = new ShakeFragment();
                        }
                        context.transaction.replace(R.id.broadcast_room_fragment_container,
                                context.shakeFragment);
                        context.transaction.commit();
                        break;
                    case R.drawable.click_login:
                        SharedPreferences preferences = context.getSharedPreferences(
                                "app_prefs", 0);
                        String name = preferences.getString("user_name", "");
                        // A missing user_name reads as the empty default, so users with no stored
                        // name go to the login settings screen and all others to the logged-in
                        // screen.
                        if (name.equals("")) {
                            context.startActivity(new Intent(context, LoginSettingsActivity.class));
                        } else {
                            context.startActivity(new Intent(context, LoginSuccessActivity.class));
                        }
                        break;
                    case R.drawable.click_share:
                        // The file is written before the share screen starts so the pic extra
                        // points at it; a failed save is only printed and the share screen still
                        // opens with that path.
                        saveAsPng(takeActivityShot(context), Environment
                                .getExternalStorageDirectory().getAbsoluteFile()
                                + File.separator + DEFAULT_IMAGE_DIRECTORY, DEFAULT_IMAGE_NAME);
                        Intent intent = new Intent(context, ShareOptionActivity.class);
                        intent.putExtra("status", "正在直播“" + currentGame
                                + "”，更多精彩直播可以访问：http://live.sports.example/ (来自#掌上体育#客户端)");
                        intent.putExtra("pic", Environment.getExternalStorageDirectory()
                                .getAbsoluteFile()
                                + File.separator
                                + DEFAULT_IMAGE_DIRECTORY + File.separator + DEFAULT_IMAGE_NAME);
                        intent.putExtra("type", 12);
                        context.startActivity(intent);
                        break;
                    case R.drawable.click_more:
                        context.startActivity(new Intent(context, MoreOptionsActivity.class));
                        break;
                }
                // Runs after every branch, so any tap closes the menu.
                MenuDialog.this.dismiss();
            }

        });
        window = this.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Other counts keep the default WindowManager.LayoutParams size of MATCH_PARENT and the
        // grid's inflated column count.
        switch (context.menuOptions.size()) {
            case 2:
                params.width = ViewUtil.dip2px(context, 160);
                params.height = ViewUtil.dip2px(context, 80);
                options.setNumColumns(2);
                break;
            case 3:
                params.width = ViewUtil.dip2px(context, 240);
                params.height = ViewUtil.dip2px(context, 80);
                options.setNumColumns(3);
                break;
            case 4:
                params.width = ViewUtil.dip2px(context, 160);
                params.height = ViewUtil.dip2px(context, 160);
                options.setNumColumns(2);
                break;
        }
        // Example for two options, if dip2px maps 160, 80 and 8 dp to 320, 160 and 16 px: pixelY
        // 900 gives y = 900 - 80 = 820, centring the window on the anchor, and pixelX 200 with
        // widthPixels 1080 gives x = 540 - 100 - 80 - 16 = 344.
        params.y = pixelY - params.height / 2;
        params.x = context.getResources().getDisplayMetrics().widthPixels / 2 - pixelX / 2
                - params.width / 4 - ViewUtil.dip2px(context, 8);

        window.setWindowAnimations(R.style.MenuDialogAnimation);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.menu_bg);
        setContentView(options);
    }

    /**
     * Captures the decor view through its drawing cache, then crops off the status bar, keeping
     * display-width columns and as many rows as the content area's visible frame is tall. A 1080
     * by 1920 capture with frame.top 72 and visible height 1848 keeps rows 72 to 1919.
     * Bitmap.createBitmap throws IllegalArgumentException if the crop runs past the capture.
     */
    private Bitmap takeActivityShot(Activity activity) {
        // View是你需要截图的View

        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // 获取屏幕宽度
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 获取内容区域高度
        View v = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        Rect rect = new Rect();
        v.getWindowVisibleDisplayFrame(rect);
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, rect.height());
        view.destroyDrawingCache();
        return b;
    }

    /**
     * Creates the directory tree when missing and writes the bitmap as JPEG at quality 25 to
     * path/filename; exceptions are printed, not thrown, so callers cannot tell whether the file
     * exists.
     */
    private void saveAsPng(Bitmap screenshot, String path, String filename) {
        FileOutputStream writer = null;
        File fileName = new File(path);
        if (!fileName.exists()) {
            fileName.mkdirs();
        }
        try {
            writer = new FileOutputStream(path + File.separator + filename);
            if (writer != null) {
                screenshot.compress(Bitmap.CompressFormat.JPEG, 25, writer);
                writer.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
