/*
 * Shows one photo from the host MJJPhotosDetail screen at full size, with its text tags laid over
 * it in a TagImageView sized to the screen width. newInstance stores an index, and onCreate uses
 * it to pick the photo from the activity's list. onActivityCreated loads the image and posts a
 * message whose handler builds one tag per content entry. Tapping the photo toggles the tags off
 * and back on. A long press offers to download the photo into imagePath and register it with the
 * media scanner.
 */
package com.evnenor.phone.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evnenor.phone.boss.mjj.MJJPhotosDetail;
import com.evnenor.phone.boss.mjj.MJJTagPhotosActivity;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotoIdList;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.util.StringTransform;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class MJJDetailBigPicFragment extends BaseFragment implements View.OnClickListener {
    private static final String PHOTOMODE = "photoMode";
    private ImageView mjj_photos_image;
    private DisplayImageOptions options;
    private MJJPhotoIdList mjjPhoto;
    private TagImageView tag_image;
    private View photos_chat;
    /**
     * Saved photos go to evnenor/images on external storage, named after the last URL segment.
     */
    private String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "evnenor" + File.separator + "images" + File.separator;

    /**
     * The position is the index into the host activity's photoIdList that onCreate reads back.
     */
    public static MJJDetailBigPicFragment newInstance(int position) {
        MJJDetailBigPicFragment f = new MJJDetailBigPicFragment();
        Bundle args = new Bundle();
        args.putInt(PHOTOMODE, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int positon = 0;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            positon = getArguments().getInt((PHOTOMODE), 0);
        }
        // The host must be MJJPhotosDetail and its photoIdList must hold an entry at this index; a
        // missing argument means index 0.
        mjjPhoto = ((MJJPhotosDetail) getActivity()).photoIdList.get(positon);
        CommonUtil.log(MJJDetailBigPicFragment.class, "mjjPhoto   =   " + mjjPhoto);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mjj_fragment_photos_big_detail, container, false);
        initUI(v);
        initListener();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (null != mjjPhoto) {
            // RGB_565 uses two bytes per pixel. The same placeholder covers loading, an empty URL
            // and a failed load, and results are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.img_moren_picture_big)
                    .showImageForEmptyUri(R.drawable.img_moren_picture_big)
                    .showImageOnFail(R.drawable.img_moren_picture_big)
                    .cacheInMemory().cacheOnDisc().build();

            // Tags are added through the handler, so they are built on a later turn of its message
            // loop rather than during this method.
            if (mjjPhoto.getContentList() != null && mjjPhoto.getContentList().size() > 0) {
                Message msg = new Message();
                handler.sendMessage(msg);
            }


            CommonUtil.log(MJJDetailBigPicFragment.class,
                    "mjjPhoto.getPicFile()   =   " + mjjPhoto.getPicFile());

            ImageLoader.getInstance().displayImage(mjjPhoto.getPicFile(), mjj_photos_image, options);
        }

    }

    private void initUI(View v) {
        tag_image = (TagImageView) v.findViewById(R.id.tag_image);
        mjj_photos_image = (ImageView) v.findViewById(R.id.mjj_photos_image);
        photos_chat = v.findViewById(R.id.photos_chat);

        // Makes the tag overlay a square whose side is the screen width; the handler also scales
        // both tag coordinates by a width.
        MJJTagImageViewUtil.setSize(tag_image);

        // The header and bottom bar of the inflated layout are hidden on this screen.
        v.findViewById(R.id.gridview_header).setVisibility(View.GONE);
        v.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
    }

    private void initListener() {
        mjj_photos_image.setOnClickListener(this);
        photos_chat.setOnClickListener(this);
        mjj_photos_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Confirming the two-option dialog downloads the current photo; cancelling does
                // nothing.
                Dialogs.showBottomTwoDialog(getActivity(), new Dialogs.DialogClickListener() {
                    @Override
                    public void confirm() {
                        sendImage(mjjPhoto.getPicFile());
                    }

                    @Override
                    public void cancel() {

                    }
                });

                return true;
            }
        });
    }


    public interface ImageTouchCallBack {
        public void touch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mjj_photos_image: {
                // A non-empty tag list is cleared, and an empty one is rebuilt from the content
                // list through the handler. A null list leaves things as they are.
                if (tag_image.getTagViewList() != null) {
                    if (tag_image.getTagViewList().size() > 0) {
                        clearTag();
                    } else {
                        if (mjjPhoto.getContentList() != null
                                && mjjPhoto.getContentList().size() > 0) {
                            Message msg = new Message();
                            handler.sendMessage(msg);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every message is treated alike, whatever its contents: it adds one tag per entry in the
     * photo's content list, so each post adds a full set.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            List<MJJContent> contents = mjjPhoto.getContentList();
            for (int i = 0; i < contents.size(); i++) {
                final MJJContent content = contents.get(i);
                // Both coordinates are the value str2Float returns times getWidthPixels(). For
                // example, 0.5 and 0.25 on a 1080-pixel width give x 540 and y 270.
                int widthX =
                        (int) (StringTransform.str2Float(content.getAbscissa()) * MyApplication
                                .getInstance().getWidthPixels());
                int heihtY = (int) (StringTransform.str2Float(content.getOrdinate()) * MyApplication
                        .getInstance().getWidthPixels());

                // Tags here are fixed and open MJJTagPhotosActivity with their content; the last
                // argument is true only when the content type is "1".
                tag_image.addTextTag(content.getContent(), widthX, heihtY, false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent =
                                        new Intent(getActivity(), MJJTagPhotosActivity.class);
                                intent.putExtra("MJJContent", content);
                                getActivity().startActivity(intent);
                            }
                        }, false, "1".equals(content.getType()) ? true : false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void sendImage(final String url) {
        // The application context is taken before the download starts, so the callbacks do not
        // call getActivity(), which can return null once the fragment is detached.
        final Context appContext = getActivity().getApplicationContext();

        // The file is written to getFileName(url), the same path handed to the media scanner on
        // success.
        HttpTaskManager.getInstance().download(url, getFileName(url), true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(appContext, "保存图片失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Scanning the saved file lets the media store list it in galleries.
                        MediaScannerConnection.scanFile(appContext,
                                new String[] {getFileName(url)}, null, null);
                        Toast.makeText(appContext, "保存图片成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps everything after the last slash, so a URL ending in "/a/b.jpg" maps to imagePath +
     * "b.jpg". A URL with no slash is used whole, because lastIndexOf returns -1.
     */
    private String getFileName(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return imagePath + fileName;
    }

    private void clearTag() {
        tag_image.clearTagView();
    }
}
