/*
 * Shows the user's hairstyle pictures in a sticky-header grid grouped by server category, and lets
 * the user send the selected one to a mirror or request a key code for it. The list comes from the
 * server, or from a JSON copy cached in shared preferences with a quiet refresh afterwards.
 * parserModeJson and the background refresh both flatten the grouped response into modeList plus
 * two parallel string arrays that the grid adapter and the pager screen use. Camera and gallery
 * results are saved as temp.jpg in the external cache directory, passed through ImageLoadTask and
 * then posted by the upLoad task. A successful image upload reloads the list.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.ModeAdapter;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.ImageLoadTask;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.work.ModePagerActivity;
import com.normerex.phone.customer.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen behaves in two modes chosen by the IS_UPLOAD_NAME extra: browsing, where the header
 * upload button opens UploadPicActivity, and upload-to-mirror, where a bottom bar offers the
 * mirror and key-code actions.
 */
public class ModeActivity extends BaseActivity {
    /**
     * Used both for the pager screen and for UploadPicActivity, so either one returning RESULT_OK
     * reaches the same branch of onActivityResult: finish in upload mode, otherwise reload.
     */
    public static final int REQUEST_FOR_UPDATE_MODE = 1;//用于重新加载发型列表
    /**
     * Request codes matched in onActivityResult; the camera path started by takePicture actually
     * uses request code 0, which is handled the same way as this one.
     */
    private static final int activity_result_camara_with_data = 1006;
    private static final int activity_result_cropimage_with_data = 1007;
    private List<String> groupNmae;
    private ModeAdapter mAdapter;
    /**
     * Flattened across all groups in response order; index i here matches index i in imagePathArrs
     * and imageId.
     */
    private ArrayList<ModeVo> modeList;
    private StickyGridHeadersGridView gv_fx;
    private View mode_back, mode_forcode, mode_mirror;
    /**
     * Holds each entry's id as a string, parallel to modeList; handed to the pager together with
     * imagePathArrs.
     */
    protected String[] imageId;
    public static final String IS_UPLOAD_NAME = "mode_upload";//跳到发型界面，判断是否是上传发型
    public static final String MIRROR_ID_NAME = "mirror_id_upload";//上传发型后，上传到某面镜子
    private boolean isUpload;//是否是上传发型过来的
    /**
     * Target passed as mirrorUserId when pushing a hairstyle; null when the extra is absent.
     */
    private String mirror_id;
    private View mode_bottom_upload_layout;
    private TextView mode_header_upload;
    private String[] imagePathArrs;
    /**
     * Cached response text, assigned only in onCreate from preferences; requestDataInBack runs
     * only when it is non-empty and compares new responses against it.
     */
    private String modeJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        // Read before initUI because initUI uses isUpload to choose which upload controls are
        // visible.
        isUpload = getIntent().getBooleanExtra(IS_UPLOAD_NAME, false);
        mirror_id = getIntent().getStringExtra(MIRROR_ID_NAME);
        initUI();
        initListeners();
        // Must be set before any camera or gallery flow, since temp.jpg is always created inside
        // this directory.
        fireDir = getExternalCacheDir();

        // The flag is true unless the last parse of a status-200 response completed, so an
        // interrupted or failed load forces a foreground request on the next launch.
        boolean isRequestMode = sp.getBoolean("isRequestMode", true);
        if (isRequestMode) {
            requestData();
        } else {
            modeJson = sp.getString("modeJson", "");
            if (TextUtils.isEmpty(modeJson)) {
                requestData();
            } else {
                // The cached copy fills the grid at once; the background request then replaces it
                // only if the server returns different text with status 200.
                parserModeJson(modeJson);
                requestDataInBack();
            }
        }
    }

    @Override
    protected void initUI() {
        mode_back = findViewById(R.id.mode_back);
        mode_header_upload = (TextView) findViewById(R.id.mode_header_upload);
        gv_fx = (StickyGridHeadersGridView) findViewById(R.id.gv_fx);
        mode_mirror = findViewById(R.id.mode_mirror);
        mode_forcode = findViewById(R.id.mode_forcode);
        mode_bottom_upload_layout = findViewById(R.id.mode_bottom_upload_layout);

        // In upload mode the bottom bar with the mirror and key-code buttons is shown and the
        // header upload button is hidden; in browse mode only the bottom bar is hidden.
        if (isUpload) {
            mode_bottom_upload_layout.setVisibility(View.VISIBLE);
            mode_header_upload.setVisibility(View.GONE);
        } else {
            mode_bottom_upload_layout.setVisibility(View.GONE);
        }

        // Inherited progress and error views, filled from this screen's layout.
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = findViewById(R.id.app_defeat_toast);
    }

    @Override
    protected void initListeners() {
        mode_header_upload.setOnClickListener(this);
        // The error view doubles as a retry button; onClick routes it to requestData.
        app_defeat_toast.setOnClickListener(this);
        mode_mirror.setOnClickListener(this);
        mode_forcode.setOnClickListener(this);
        mode_back.setOnClickListener(this);

        // Created here rather than in onCreate's parse step, and initListeners runs before any
        // parse, because parserModeJson adds to groupNmae and modeList immediately.
        groupNmae = new ArrayList<String>();
        modeList = new ArrayList<ModeVo>();
        mAdapter = new ModeAdapter(this);
        gv_fx.setAdapter(mAdapter);
        gv_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ModeActivity.this, ModePagerActivity.class);
                intent.putExtra("image_position", position);
                intent.putExtra("imagePathArrs", imagePathArrs);
                intent.putExtra("imageId", imageId);
                intent.putExtra(IS_UPLOAD_NAME, isUpload);
                intent.putExtra(MIRROR_ID_NAME, mirror_id);
                intent.putParcelableArrayListExtra("modeVoList", modeList);
                // The pager reports back under REQUEST_FOR_UPDATE_MODE, which either closes this
                // screen or reloads the list.
                startActivityForResult(intent, REQUEST_FOR_UPDATE_MODE);
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void requestData() {
        // The flag is marked true before the request so the cache counts as stale until
        // parserModeJson stores a good response and clears it.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isRequestMode", true);
        edit.commit();

        RequestVo r = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("userId", sp.getString("userId", ""));

        r.context = this;
        r.requestDataMap = requestDataMap;
        r.requestUrl = "/HairstyleDisplay/findList/";

        // Without a network no request is made and noDate(4) falls through to the base class
        // handling.
        if (NetUtil.hasNetwork(this)) {
            new NetTask<String>(false, this) {
                @Override
                protected void onPre() {
                    requesting();
                }

                @Override
                protected void onPost(String json) {
                    // Skips all UI work when the response arrives while the activity is finishing.
                    if (ModeActivity.this != null && !ModeActivity.this.isFinishing()) {
                        requestComplete();
                        // An empty or whitespace-only body is treated as a failed request and
                        // shows the retry message.
                        if (json == null || "".equals(json.trim())) {
                            noDate(3);
                        } else {
                            parserModeJson(json);
                        }
                    }
                }
            }.execute(r);
        } else {
            noDate(4);
        }
    }

    @Override
    protected void noDate(int errorType) {
        switch (errorType) {
            case 0:
                requestNoContent("暂无造型,快速上传吧", R.drawable.icon_nopic, null);
                break;
            case 3:
                // Here the click listener retries the foreground request directly.
                requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
                break;
            default:
                super.noDate(errorType);
                break;
        }
    }

    /**
     * 获取网络数据
     */
    private void requestDataInBack() {
        // Same request as requestData, but with no progress view and no error screen, so the
        // cached grid stays visible while it runs.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isRequestMode", true);
        edit.commit();

        RequestVo r = new RequestVo();
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("userId", sp.getString("userId", ""));

        r.context = this;
        r.requestDataMap = requestDataMap;
        r.requestUrl = "/HairstyleDisplay/findList/";

        if (NetUtil.hasNetwork(this)) {
            new NetTask<String>(false, this) {
                @Override
                protected void onPre() {
                }

                @Override
                protected void onPost(String json) {
                    if (ModeActivity.this != null && !ModeActivity.this.isFinishing() && !TextUtils.isEmpty(json)) {
                        // An identical response changes nothing and leaves isRequestMode true, so
                        // the next launch takes the foreground path.
                        if (!modeJson.equals(json)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Only status 200 replaces the cache; any other status keeps the
                            // cached grid.
                            int status = jsonObject.optInt("status");
                            if (status == 200) {
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putBoolean("isRequestMode", false);
                                edit.putString("modeJson", json);
                                edit.commit();
                                if (modeList != null) {
                                    modeList.clear();
                                }
                                JsonParser jp = new JsonParser();
                                JsonObject jsonObj = jp.parse(json).getAsJsonObject();
                                // Flattens the groups exactly as parserModeJson does, except that
                                // an empty result shows no empty-list message.
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObj.getAsJsonObject("data").entrySet();
                                Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator();
                                int i = 0;
                                while (iterator.hasNext()) {
                                    Map.Entry<String, JsonElement> next = iterator.next();
                                    groupNmae.add(next.getKey());
                                    List<ModeVo> beans = FastJsonTools.getBeans(next.getValue().toString(), ModeVo.class);
                                    for (int j = 0; j < beans.size(); j++) {
                                        beans.get(j).setGroupId(i);
                                        beans.get(j).setGroupName(next.getKey());
                                    }
                                    int size = beans.size();
                                    modeList.addAll(beans.subList(0, size));
                                    i++;
                                }

                                int imgPathAmount = modeList.size();
                                imagePathArrs = new String[imgPathAmount];//中间大图要用
                                imageId = new String[imgPathAmount];
                                for (int i2 = 0; i2 < imgPathAmount; i2++) {
                                    String letterImgUrl = modeList.get(i2).getWebsite();
                                    if (TextUtils.isEmpty(letterImgUrl)) {
                                        imagePathArrs[i2] = "";
                                    } else {
                                        imagePathArrs[i2] = letterImgUrl;
                                    }
                                    long imgDateId = modeList.get(i2).getId();
                                    imageId[i2] = imgDateId + "";
                                }
                                // The adapter receives the rebuilt list and mode together so it
                                // can redraw with the new data.
                                mAdapter.updateDate(modeList, isUpload);
                            }
                        }
                    }
                }
            }.execute(r);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mode_back:
                finish();
                break;
            case R.id.mode_header_upload:
                Intent intent = new Intent(getApplicationContext(), UploadPicActivity.class);
                startActivityForResult(intent, REQUEST_FOR_UPDATE_MODE);
                break;
            case R.id.mode_forcode:
                // The adapter tracks which picture is selected; nothing is sent until the user has
                // selected one.
                ModeVo currentModeVo = mAdapter.getCurrentModeVo();
                if (currentModeVo == null) {
                    ToastUtils.showShort(ModeActivity.this, "请先选择一张图片");
                    break;
                }
                RequestVo r = new RequestVo();
                HashMap<String, String> requestDataMap = new HashMap<String, String>();
                requestDataMap.put("id", currentModeVo.getId() + "");
                r.context = this;
                r.requestDataMap = requestDataMap;
                r.requestUrl = "/HairstyleDisplay/getHairstyleDisplayKeyCode/";
                // Runs on the thread-pool executor, so it is not queued behind other AsyncTasks on
                // the default serial executor; isForCode true makes the success dialog show the
                // server's data field.
                new upLoadByCapture(null, true, currentModeVo.getId() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, r);
                break;
            case R.id.mode_mirror:
                currentModeVo = mAdapter.getCurrentModeVo();
                if (currentModeVo == null) {
                    ToastUtils.showShort(ModeActivity.this, "请先选择一张图片");
                    break;
                }
                r = new RequestVo();
                requestDataMap = new HashMap<String, String>();
                requestDataMap.put("userId", sp.getString("userId", ""));
                requestDataMap.put("id", currentModeVo.getId() + "");
                // Pushes the selected style to the mirror given by the launching intent.
                requestDataMap.put("mirrorUserId", mirror_id);
                r.context = this;
                r.requestDataMap = requestDataMap;
                r.requestUrl = "/HairstyleDisplay/pushUserMyModelToMirror/";
                new upLoadByCapture(null, false, currentModeVo.getId() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, r);
                break;
            case R.id.app_defeat_toast:
                requestData();
                break;
            default:
                break;
        }
    }

    /**
     * Parses a list response, stores it as the cache and feeds the adapter; called for both fresh
     * and cached text, so a cached copy is written back unchanged.
     */
    private void parserModeJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optInt returns 0 when status is missing, so such a response is silently ignored.
        int status = jsonObject.optInt("status");
        if (status == 200) {
            // Only a well-formed status-200 response is cached, and caching it marks the cache as
            // usable for the next launch.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("isRequestMode", false);
            edit.putString("modeJson", json);
            edit.commit();
            if (modeList != null) {
                modeList.clear();
            }
            JsonParser jp = new JsonParser();
            JsonObject jsonObj = jp.parse(json).getAsJsonObject();
            // Example: data {"A":[x,y],"B":[z]} gives modeList [x, y, z] with group ids 0, 0, 1
            // and group names A, A, B, in the order the parser's entry set yields the keys.
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObj.getAsJsonObject("data").entrySet();
            Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> next = iterator.next();
                groupNmae.add(next.getKey());
                List<ModeVo> beans = FastJsonTools.getBeans(next.getValue().toString(), ModeVo.class);
                // Group id is the position of the key in iteration order; the sticky headers are
                // built from these values.
                for (int j = 0; j < beans.size(); j++) {
                    beans.get(j).setGroupId(i);
                    beans.get(j).setGroupName(next.getKey());
                }
                int size = beans.size();
                modeList.addAll(beans.subList(0, size));
                i++;
            }

            int imgPathAmount = modeList.size();
            // An empty result shows the empty-list message, but the code still goes on and hands
            // the adapter an empty list.
            if (imgPathAmount == 0) {
                noDate(0);
            }
            imagePathArrs = new String[imgPathAmount];//中间大图要用
            imageId = new String[imgPathAmount];
            for (int i2 = 0; i2 < imgPathAmount; i2++) {
                String letterImgUrl = modeList.get(i2).getWebsite();
                // Missing website values become empty strings so the pager array holds no nulls.
                if (TextUtils.isEmpty(letterImgUrl)) {
                    imagePathArrs[i2] = "";
                } else {
                    imagePathArrs[i2] = letterImgUrl;
                }
                long imgDateId = modeList.get(i2).getId();
                imageId[i2] = imgDateId + "";
            }
            mAdapter.updateDate(modeList, isUpload);
        }
    }

    /**
     * Posts one request for the selected hairstyle, either the key-code lookup or the push to a
     * mirror, shows a progress dialog, then reports the outcome in a dialog.
     */
    class upLoadByCapture extends AsyncTask<RequestVo, Integer, String> {
        private Dialog showProgressDialog;
        private boolean isForCode;
        private String id;
        private File file;

        public upLoadByCapture(File file, boolean isForCode, String id) {
            super();
            this.file = file;
            this.isForCode = isForCode;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog = BaseDialogs.alertProgress(ModeActivity.this);
            showProgressDialog.show();
        }

        @Override
        protected String doInBackground(RequestVo... params) {
            String parseJSON = null;
            try {
                if (NetUtil.hasNetwork(ModeActivity.this)) {

                    parseJSON = NetUtil.post(params[0], 10000, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parseJSON;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the activity is finishing the progress dialog is left as is and no result dialog
            // is shown.
            if (ModeActivity.this == null || ModeActivity.this.isFinishing()) {
                return;
            }
            if (showProgressDialog != null) {
                showProgressDialog.dismiss();
            }
            if (result == null || "".equals(result.trim())) {
                Dialog showDialog = Dialogs.showDialog(ModeActivity.this, "上传失败", "上传失败", new Dialogs.DialogClickListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancel() {
                    }
                }, true, false);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when data or status is missing; the catch below then only
                    // prints the trace and no dialog appears.
                    String data = jsonObject.getString("data");
                    String status = jsonObject.getString("status");
                    if ("200".equals(status)) {
                        // For the mirror push the server's data is replaced by a fixed success
                        // text; for the key code the server's data is shown as the message.
                        if (!isForCode) {
                            data = "上传成功";
                        }
                        // Confirm and dismiss both set RESULT_OK with forUpload true and finish,
                        // so closing the dialog by any route ends this screen with a result.
                        final Dialog showTwoBtnDialog = Dialogs.showDialog(ModeActivity.this, "上传完成", data, new Dialogs.DialogClickListener() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent();
                                intent.putExtra("forUpload", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        }, true, false);

                        showTwoBtnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("forUpload", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        Dialog showDialog = Dialogs.showDialog(ModeActivity.this, "上传失败", "上传失败", new Dialogs.DialogClickListener() {
                            @Override
                            public void confirm() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }, true, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传图片任务类
     */
    class upLoad extends AsyncTask<RequestVo, Integer, String> {
        private Dialog showProgressDialog;

        /**
         * Uploads imageFileByThere as a multipart form and reloads the list on success.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog = BaseDialogs.alertProgress(ModeActivity.this);
            showProgressDialog.show();
        }

        @Override
        protected String doInBackground(RequestVo... arg0) {
            String parseJSON = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The form fields sent beside the image are the fixed group code and the stored
                // user id.
                map.put("groupCode", "AEW");
                map.put("userId", sp.getString("userId", ""));
                if (NetUtil.hasNetwork(ModeActivity.this)) {
                    // The file goes in the form field named website; with no network nothing is
                    // sent and the result stays null.
                    parseJSON = NetUtil.formSubmit("website", imageFileByThere.getAbsolutePath(), map
                            , "http://api.upload-host.example/evnenor//HairstyleDisplay/addStyle/");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parseJSON;
        }

        @Override
        protected void onPostExecute(String result) {
            if (showProgressDialog != null) {
                showProgressDialog.dismiss();
            }
            // A null or blank reply shows the generic empty-response message.
            if (result == null || "".equals(result.trim())) {
                ToastUtils.showShort(context, R.string.back_null_note);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("200".equals(status)) {
                        ToastUtils.showShort(context, "上传成功");
                        // The temp file is deleted only after a status-200 reply, so a failed
                        // upload leaves it on disk.
                        imageFileByThere.delete();//上传成功后，删除本地临时图片
                        requestData();
                    } else {
                        // The error field is parsed as a nested JSON object; a missing error or
                        // errorMsg throws and ends in the catch with no message shown.
                        String error = jsonObject.getString("error");
                        String errorStr = new JSONObject(error).getString("errorMsg");
                        if (error != null) {
                            ToastUtils.showShort(context, errorStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * External cache directory set in onCreate; every picture flow writes temp.jpg here.
     */
    private File fireDir;
    private Uri photoUri;
    /**
     * The picture currently being handled; set by takePicture, doCropPhoto and disposeImage, then
     * replaced by ImageLoadTask's result before upload.
     */
    private File imageFileByThere;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 comes from takePicture; the camera wrote into the pre-created
                // temp.jpg, so a zero length means no picture was saved and nothing is uploaded.
                case 0:
                    try {
                        if (imageFileByThere != null && imageFileByThere.length() != 0) {
                            // ImageLoadTask's result file replaces the field before upload starts,
                            // because upLoad reads the field rather than taking a parameter.
                            new ImageLoadTask(imageFileByThere, false) {
                                @Override
                                protected void onPostExecute(File result) {
                                    super.onPostExecute(result);
                                    imageFileByThere = result;
                                    new upLoad().execute();
                                }
                            }.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Returning from the pager or the upload screen closes this screen in upload mode
                // and otherwise refreshes the list.
                case REQUEST_FOR_UPDATE_MODE:
                    if (isUpload) {
                        finish();
                    } else {
                        requestData();
                    }
                    break;
                case activity_result_camara_with_data://相机返回结果
                    try {
                        if (imageFileByThere != null && imageFileByThere.length() != 0) {
                            new ImageLoadTask(imageFileByThere, false) {
                                @Override
                                protected void onPostExecute(File result) {
                                    super.onPostExecute(result);
                                    imageFileByThere = result;
                                    new upLoad().execute();
                                }
                            }.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case activity_result_cropimage_with_data://选图结果
                    try {
                        // The picked image must first be copied into temp.jpg, because the length
                        // check and the upload both use that file.
                        disposeImage(data);
                        if (imageFileByThere != null && imageFileByThere.length() != 0) {
                            new ImageLoadTask(imageFileByThere, false) {
                                @Override
                                protected void onPostExecute(File result) {
                                    super.onPostExecute(result);
                                    imageFileByThere = result;
                                    new upLoad().execute();
                                }
                            }.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void disposeImage(Intent data) {
        // The picked content URI is read through the content resolver instead of as a file path.
        Uri uri = data.getData();
        uri.getPath();
        // If decoding fails this is null and compress below throws, which the caller's catch
        // absorbs, so no upload starts.
        Bitmap bitmapFromUri = getBitmapFromUri(uri);
        // Always the same name, so each pick overwrites the previous temp picture.
        imageFileByThere = new File(fireDir, "temp.jpg");
        if (!imageFileByThere.exists()) {
            try {
                imageFileByThere.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFileByThere));
            // Written as JPEG at quality 100 so the saved copy loses as little as possible before
            // ImageLoadTask handles it.
            bitmapFromUri.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        // Any failure, such as an unreadable URI, is printed and yields null instead of an
        // exception.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 拍照上传
     */
    private void takePicture() {
        // The cache directory may not exist yet, and the camera cannot write into a missing
        // folder.
        if (!fireDir.exists()) {
            fireDir.mkdirs();
        }
        //将图片信息先大体保存一份在本地
        imageFileByThere = new File(fireDir, "temp.jpg");
        if (!imageFileByThere.exists()) {
            try {
                imageFileByThere.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Passing the file as EXTRA_OUTPUT makes the camera write the full-size picture into
        // temp.jpg instead of returning a thumbnail.
        Uri imageFileUri = Uri.fromFile(imageFileByThere);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intent, 0);
    }

    /**
     * 从相册选取图片
     */
    protected void doCropPhoto() {
        try {
            // Creates temp.jpg up front and keeps its URI in photoUri, which getCropImageIntent
            // later uses as the output target.
            imageFileByThere = new File(fireDir, "temp.jpg");
            if (!imageFileByThere.exists()) {
                imageFileByThere.createNewFile();
            }
            photoUri = Uri.fromFile(imageFileByThere);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(photoUri, "image/*");
            // The result arrives under the crop-image request code, where disposeImage copies the
            // chosen picture into temp.jpg.
            startActivityForResult(intent, activity_result_cropimage_with_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a gallery content request that asks for JPEG output into photoUri; photoUri stays
     * null until doCropPhoto has run, and "JPEG" is the enum name from toString.
     */
    public Intent getCropImageIntent() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
