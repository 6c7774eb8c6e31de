/*
 * Dialog with two buttons that both close it and then call back into the selector activity that
 * owns it. The argument 0 or 1 picks the processing mode.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorActivity;

/**
 * Asks how the picked photos go into the theme's slots: fitted on their own (startProcessing(0))
 * or cropped one by one (startProcessing(1)).
 */
public class CropOptionDialog extends Dialog {
    private final ImagesSelectorActivity activity;

    public CropOptionDialog(ImagesSelectorActivity activity) {
        super(activity);
        this.activity = activity;
        // Runs in the constructor so the feature is requested before setContentView in onCreate;
        // requesting it after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_dialog_crop_option);
        findViewById(R.id.btnAutoFit).setOnClickListener(v -> {
            // The dialog is dismissed before processing starts, so it is already gone when the
            // activity moves on.
            dismiss();
            activity.startProcessing(0);
        });
        findViewById(R.id.btnManualCrop).setOnClickListener(v -> {
            dismiss();
            activity.startProcessing(1);
        });
    }
}
