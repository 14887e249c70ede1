/*
 * Stand-in for the TakePhoto library (com.jph.takephoto.app.*), which is not served to the build. A
 * small working replacement: it takes or picks a photo through Android's own intents
 * (MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK) and hands the file path to takeSuccess.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen that takes photos: getTakePhoto() starts a capture or a gallery pick, and the outcome
 * comes back to takeSuccess, takeFail or takeCancel.
 */
public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The photo is in the file at imagePath.
     */
    public void takeSuccess(String imagePath) {
    }

    public void takeFail(String msg) {
    }

    public void takeCancel() {
    }
}
