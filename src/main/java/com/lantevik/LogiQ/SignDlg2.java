/*
 * Hosts a web page, whose URL comes from the "strURL" extra, in a WebView and exposes a JavaScript
 * bridge named "android". Through it the page can close the screen, confirm a save, or ask for a
 * photo from the camera or the gallery. Close and save are posted as message codes 0 and 1 to a
 * main-looper Handler. Photo requests go through startActivityForResult; onActivityResult shrinks
 * the chosen image, Base64-encodes it as PNG and hands it back to the page's imgset function.
 * Camera photos are also copied into the shared MediaStore images collection.
 */
package com.lantevik.LogiQ;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;


import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SignDlg2 extends Activity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int PICTURE_FROM_CAMERA = 0;
    public static final int PICTURE_FROM_ALBUM = 1;

    private Context mContext;
    private WebView mWebView;

    /**
     * Set by takePictureCamera just before the camera starts, and read back when the camera result
     * arrives.
     */
    private Uri m_photoUri = null;
    private String m_photoPath = null;


    /** Called when the activity is first created. */
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resource.makeCustomTitle(this, R.layout.sign_dlg2, "서명");

        mContext = this;


        String strURL = getIntent().getStringExtra("strURL");

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setSaveFormData(false);
        // JavaScript must be on for the page and for the bridge registered below; LOAD_NO_CACHE
        // makes every load fetch the page again.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Keeps every link navigation inside this WebView rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.loadUrl(strURL);

        // Page script reaches the methods below as android.webview_close(),
        // android.webview_save(), android.camera_call(n) and android.gallery_call(n).
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");


    }

    public class JavaScriptInterface implements JavascriptCallback {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void webview_close() {
            // Code 0 tells the handler to close the activity with no result set.
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void webview_save() {
            // Code 1 tells the handler to show the save confirmation.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void camera_call(int value) {
            takePictureCamera();
        }

        @JavascriptInterface
        public void gallery_call(int value) {
            takePictureAlbum();
        }
    }

    /**
     * Runs on the main looper. Code 0 finishes with no result; code 1 shows a dialog whose button
     * returns RESULT_OK with "bOk" set to true on the launching intent.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                SignDlg2.this.finish();
            }
            else if(msg.what == 1){
                new AlertDialog.Builder(mContext)
                        .setMessage("저장이 완료되었습니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = getIntent();
                                intent.putExtra("bOk", true);
                                SignDlg2.this.setResult(RESULT_OK, intent);
                                SignDlg2.this.finish();
                            }
                        })
                        .show()
                        .show();
            }
        }
    };

    private void takePictureCamera() {

        // From API 33 the storage permission counts as granted; the camera starts only when
        // neither permission is denied.
        int permissionCheckForStorage = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) ?
                // 안드로이드 버전 13이상 ( Tiramisu ) 이면 getExternalStorage 권한이 필요없음
                PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckForCamera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);

        if (permissionCheckForStorage != PackageManager.PERMISSION_DENIED && permissionCheckForCamera != PackageManager.PERMISSION_DENIED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle image capture, nothing happens and no message is shown.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                File image = null;
                try {
                    image = createImageFile();

                } catch (Exception e) {
                    Log.e("Log", e.toString());
                }
                if (image != null) {
                    m_photoPath = image.getPath();
                    // From API 24 the file is shared through FileProvider with the package name as
                    // authority, which must match a provider declared with that authority.
                    if( Build.VERSION.SDK_INT >= 24 ) {
                        m_photoUri = FileProvider.getUriForFile(this, getPackageName(), image);
                    }
                    else {
                        m_photoUri = Uri.fromFile(image);
                    }
                    // The camera app writes the full-size picture to this Uri, so the returned
                    // intent's data is not used for camera results.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                    startActivityForResult(intent, PICTURE_FROM_CAMERA);
                }
            }
        }
        else{
            Toast.makeText(getApplication(), "카메라 권한을 설정해 주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (m_photoUri != null) {
            Log.e("onActivityResult", m_photoUri.getPath());
        }

        // A cancelled camera or picker leaves the page unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PICTURE_FROM_CAMERA:
                try {
                    // The page receives the image first; the MediaStore copy follows, and a
                    // failure there is only logged.
                    sendJavascript(m_photoPath);
                    saveFile( m_photoUri );

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
                break;

            case PICTURE_FROM_ALBUM:
                // The content Uri is turned into a file path because sendJavascript works from a
                // File.
                Uri photoUri = intent.getData();
                String photoPath = getRealPathFromURI(photoUri);
                sendJavascript(photoPath);
                break;

        }

    }

    /**
     * Inserts a new MediaStore row named "taksong_<millis>.png" and copies the given Uri's bytes
     * into it unchanged. From Android Q the row is marked IS_PENDING=1 while being written, which
     * keeps it hidden from other apps, and it is switched back to 0 after the write.
     */
    private void saveFile(Uri file) {
        ContentValues values = new ContentValues();
        String filename = "taksong_" + System.currentTimeMillis() + ".png";
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        ContentResolver contentResolver = getContentResolver();

        // The MediaStore row is created first; its Uri is then opened for writing through a file
        // descriptor.
        Uri item = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            ParcelFileDescriptor pdf = contentResolver.openFileDescriptor(item, "w", null);
            if (pdf == null) {
                Log.e("jdoe", "taksong ParcelFileDescriptor  is  null");
            } else {
                byte[] strToByte = getBytes(file);
                FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());

                fos.write(strToByte);
                fos.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    contentResolver.update(item, values, null, null);
                }

                galleryAddPic(filename);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("jdoe", "FileNotFoundException  : " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("jdoe", "FileOutputStream = : " + e.getMessage());
        }
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and returns every byte.
     */
    public byte[] getBytes(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    private void galleryAddPic(String imagePath) {
        Log.d("asmith", "갱신 : " + imagePath);
        MediaScannerConnection.scanFile(this, new String[] {new File(imagePath ).toString() },null, null);
    }


    /**
     * Compressor shrinks the image to at most 256x256 as PNG at quality 50. The bitmap is then
     * encoded as a Base64 PNG data URL and passed into the page by calling imgset. On any
     * exception the error is logged and nothing is sent.
     */
    private void sendJavascript(String imgPath) {
        String img = "";
        try {
            File file = new File(imgPath);
            Bitmap bitmap = new Compressor(mContext).setMaxHeight(256).setMaxWidth(256).setQuality(50).setCompressFormat(Bitmap.CompressFormat.PNG).compressToBitmap(file);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+file)));

            img = encodeImage(bitmap);

            Log.e("onActivityResult", img.substring(0, 50));

            // The data URL is wrapped in double quotes inside a javascript: URL, so loadUrl runs
            // imgset in the current page.
            final String javascript = "javascript:imgset(\"data:image/png;base64," + img + "\")";
            mWebView.loadUrl(javascript);
        } catch (Exception e) {
            Log.e("Log", e.toString());
        }
    }

    /**
     * Asks the content provider for the DATA column of the picked image and returns that file
     * path. loadInBackground runs synchronously here on the calling thread.
     */
    private String getRealPathFromURI(Uri contentUri) {
        int column_index = 0;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor.moveToFirst()) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        }
        String result = cursor.getString(column_index);
        return result;
    }

    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    private void takePictureAlbum() {
        // Opens a picker over the shared images collection; the chosen Uri comes back in the
        // result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICTURE_FROM_ALBUM);
    }

    private File createImageFile() {
        // Only builds a path named "<millis>.jpg" in the app's external files directory; the file
        // itself is written by the camera app through the output Uri.
        String imageFileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(getExternalFilesDir(null).getPath() + '/' + imageFileName);
        return imageFile;
    }





}
