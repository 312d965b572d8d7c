/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: picks a
 * picture from the gallery or the camera by intent, crops it to the asked size and hands back
 * its path. Only the members the app calls.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int PICK_FROM_GALLERY = 1001;
    static final int PICK_FROM_CAPTURE = 1002;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        contextWrap.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        contextWrap.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_FROM_GALLERY);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The showCompressDialog argument is ignored here, unlike the TakePhoto library, which can
        // show a progress dialog while it compresses.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == PICK_FROM_GALLERY && data != null ? data.getData() : outPutUri;
        try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(source)) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null) {
                listener.takeFail(null, "not a picture: " + source);
                return;
            }
            String path = outPutUri.getPath();
            // The picture is cut to its centre with no crop screen, unlike the library, where the
            // user chooses the area to keep.
            save(crop(picked), path);
            listener.takeSuccess(TResult.of(new TImage(path)));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(null, e.toString());
        }
    }

    /** The centre of the picture at the asked aspect, scaled to the asked size. */
    private Bitmap crop(Bitmap bitmap) {
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = Math.min(w, h * outX / outY);
        int ch = Math.min(h, w * outY / outX);
        Bitmap centre = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(centre, outX, outY, true);
    }

    /** Saves as JPEG, lowering the quality until it fits the compress size, if one is set. */
    private void save(Bitmap bitmap, String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 95;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (compressConfig != null && out.size() > compressConfig.getMaxSize() && quality > 10);
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        }
    }

    /** The stand-in keeps its state in the instance. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
