/*
 * Lets the user crop an image and sends the result back by EventBus. processLogic reads "path",
 * "requestCode" and "fixedAspectRatio" from the arguments, loads the image into the crop view with
 * a 10:10 ratio, and enables the 90-degree rotate button. Confirming crops the image on a pool
 * thread and writes it as a JPEG into the disk cache. It then posts an EventMessage carrying
 * requestCode, TAG and "savePath" (the file scheme plus the path). Finally it closes the page on
 * the UI thread, so a caller can match the event by TAG and its own request code.
 */
package com.beldetix.app.activity.subpage.myself;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.edmodo.cropper.CropImageView;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.FileUtils;
import com.util.ImageUtils;
import com.util.L;
import com.util.Tools;

import java.io.File;

public class CorpImageViewPage extends BaseSubFragment {

    /**
     * Sent as the event's send type, so receivers can tell crop results from other events.
     */
    public static String TAG = "CorpImageViewPage";
    private static final int ROTATE_NINETY_DEGREES = 90;
    /**
     * Used for both sides, which gives a 1:1 ratio.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private CropImageView cropImageView;
    private LinearLayout rotateButton;
    private String path;
    private View title_right_tv, title_left_bt;
    /**
     * Echoed back in the result event so the caller knows the crop is its own.
     */
    private int requestCode;
    private boolean fixedAspectRatio;

    @Override
    protected View loadViewLayout(LayoutInflater inflater,
                                  ViewGroup container) {
        return inflater.inflate(
                R.layout.crop_imageview_page, container, false);
    }

    @Override
    protected void findViewById(View view) {
        cropImageView = (CropImageView) view.findViewById(R.id.CropImageView);
        rotateButton = (LinearLayout) view.findViewById(R.id.Button_rotate);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        title_left_bt = view.findViewById(R.id.title_left_bt);
    }

    @Override
    public void onClick(View view) {
        if (view == title_left_bt) {
            this.popBackStack();
        } else if (view == title_right_tv) {
            mActivity.showLoadingDialog("正在裁剪");
            // The crop, compression and file write run off the UI thread while the loading dialog
            // is shown.
            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    Bitmap croppedImage = cropImageView.getCroppedImage();
                    File file = FileUtils.getDiskCacheDir(mActivity,
                            CLConstants.CacheName);
                    // A name made from the current time in milliseconds keeps earlier crops from
                    // being overwritten.
                    String savePath = file.getAbsolutePath() + File.separator
                            + System.currentTimeMillis() + ".jpg";
                    ImageUtils.compressBitmapAndSave(croppedImage, 256,
                            new File(savePath));
                    Bundle bundle = new Bundle();
                    bundle.putString("savePath", CLConstants.FILE_SCHEME
                            + savePath);
                    // The event is posted before the page closes, and it is tagged with the
                    // requestCode this page received.
                    EventBus.getDefault().post(
                            new EventMessage(requestCode, TAG, bundle));
                    // Closing the page and the dialog touches views, so it goes back to the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popBackStack();
                            mActivity.dismissLoadingDialog();
                        }
                    });
                }
            });

        }
    }

    @Override
    protected void setListener() {
        title_left_bt.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // If there are no arguments, the NullPointerException is logged and path stays null, so no
        // image is loaded.
        try {
            path = getArguments().getString("path");
            requestCode = getArguments().getInt("requestCode");
            fixedAspectRatio = getArguments().getBoolean("fixedAspectRatio");
        } catch (Exception ex) {
            L.e(String.valueOf(ex.getMessage()));
        }
        if (null != path) {
            path = Tools.getRealPath(path);
            // The file is loaded through resizeImage with 720 and 1280, not passed to the view
            // straight from the path.
            Bitmap bitmap = ImageUtils.resizeImage(path, 720, 1280);
            cropImageView.setImageBitmap(bitmap);
            cropImageView.setFixedAspectRatio(fixedAspectRatio);
        }
        cropImageView.setGuidelines(1);

        // Sets a square ratio on the crop window, which applies with the fixed aspect ratio read
        // above.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
                DEFAULT_ASPECT_RATIO_VALUES);

        rotateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an image there is nothing to rotate, so the tap does nothing.
                if (null != path)
                    cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }

        });
    }
}
