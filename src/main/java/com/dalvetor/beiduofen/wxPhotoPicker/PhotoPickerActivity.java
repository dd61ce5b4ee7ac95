/*
 * Lets the user pick up to a limit of images from the DCIM/Camera folder, newest first, in a grid
 * with a check box per cell. Taps add or remove a path in the selected list, which starts as a
 * copy of the paths passed in; the camera button, when shown, saves a new shot into the same
 * folder and selects it. Done hands the selection back as a result to a TextActivity caller, or
 * else opens TextActivity with it, and closes this screen either way.
 */
package com.dalvetor.beiduofen.wxPhotoPicker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** 相机目录图片（新的在前），最多选 MAX_COUNT 张；从发布页打开则返回结果，否则带结果打开发布页 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Absolute paths of the images in the folder; loadPhotos refills it and the grid reads it.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths in the order they were chosen.
     */
    private ArrayList<String> selected;
    private int maxCount;
    private Button doneBtn;
    private BaseAdapter adapter;
    /**
     * Set on each camera tap and read back when the camera returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        ArrayList<String> given = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        selected = given == null ? new ArrayList<String>() : new ArrayList<>(given);

        Button cameraBtn = (Button) findViewById(R.id.camera_btn);
        cameraBtn.setVisibility(intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);
        cameraBtn.setOnClickListener(this);
        doneBtn = (Button) findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);

        // Filled before the adapter is attached, so the first layout already sees the images.
        loadPhotos();
        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_photo_pick, parent, false);
                ImageLoader.getInstance().displayImage("file://" + photos.get(position),
                        (ImageView) cell.findViewById(R.id.photo));
                ((CheckBox) cell.findViewById(R.id.check)).setChecked(selected.contains(photos.get(position)));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        showCount();
    }

    private File cameraDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    private void loadPhotos() {
        photos.clear();
        // listFiles gives null when the folder is missing or unreadable, which leaves the grid
        // empty.
        File[] files = cameraDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments swapped for newest first: a file modified at 200 sorts before one
                // modified at 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Lowercased so IMG_1.JPG matches as well; any other extension is skipped.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Removing is always allowed, while adding stops at maxCount with a toast and no refresh: with
     * maxCount 9 and nine chosen, a tenth tap changes nothing.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        doneBtn.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                File dir = cameraDir();
                // Creates the folder if needed before the camera app is asked to write into it;
                // the result is not checked.
                dir.mkdirs();
                cameraFile = new File(dir, FileUtils.getNewFileName() + ".jpg");
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(capture, REQUEST_TAKE_PHOTO);
                break;
            case R.id.done_btn:
                done();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder is reloaded so the new shot appears first; selecting it goes through toggle,
        // so at the limit it is listed but not checked.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraFile.exists()) {
            loadPhotos();
            toggle(cameraFile.getAbsolutePath());
        }
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        // getCallingActivity is non-null only when this screen was started for a result.
        ComponentName caller = getCallingActivity();
        if (caller != null && caller.getClassName().equals(TextActivity.class.getName())) {
            setResult(RESULT_OK, data);
        } else {
            // Otherwise TextActivity is opened fresh, with the list, this action and
            // PhotoPicker.REQUEST_CODE as the requestCode extra.
            data.setAction("com.dalvetor.kuosanyun.PhotoPickerActivity");
            data.setClass(this, TextActivity.class);
            data.putExtra("requestCode", PhotoPicker.REQUEST_CODE);
            startActivity(data);
        }
        finish();
    }
}
