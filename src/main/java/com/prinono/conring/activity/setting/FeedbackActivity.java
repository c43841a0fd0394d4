/*
 * Collects a feedback report (free text, one chosen question category and up to four gallery
 * photos) and submits it to the feedback server, then reports the outcome. init wires the category
 * list, the horizontal photo strip and the submit and add-photo buttons. A submit click validates
 * the input, turns the picked photo URIs into file paths and hands them to postLog. postLog builds
 * the request on a pool thread and enqueues it with a FeedbackCallback, which shows the result
 * through MyToast, showNotify and hideImm. The photo adapter's list is shared state:
 * onActivityResult adds to it, the delete listener reacts to removals, and the submit click reads
 * it.
 */
package com.prinono.conring.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telberix.agreement.msgpack.bean.HttpResult;
import com.telberix.agreement.msgpack.util.FeatureReddotManger;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.setting.adapter.FeedbackAdapter;
import com.prinono.conring.activity.setting.adapter.PhotoSelecterAdapter;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.util.BitmapUtil;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseSessionActivity implements View.OnClickListener
{
    /**
     * Log tag, also read by FeedbackCallback for its own log lines.
     */
    String TAG="Feedback";
    /*页面控件*/
    private EditText mEdit;
    private RecyclerView feedbackRv;
    private FeedbackAdapter mAdapter;
    private Button mSubmitBtn;
    private RecyclerView photoRv;
    private PhotoSelecterAdapter mPhotoAdapter;
    private TextView photoCountText;
    private NotifyDialog notifyDlg;
    private String strContent;
    /**
     * Request code passed to startActivityForResult for the gallery pick and checked again in
     * onActivityResult.
     */
    private int TO_SELECT_PHOTO=2;
    private ImageView choosePic;
    /**
     * Server-side category ids from R.array.feedback_id, indexed by the position the
     * FeedbackAdapter reports as selected.
     */
    int optionArr[];
    /**
     * Folder for the compressed upload copies, set in init under Utils.ROOT_PATH.
     */
    String IMGPath=null;

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_feedback;
    }

    /*发送消息，显示输入框，这里不能直接显示，无法获取焦点*/
    public static final int HANDLE_IMM=1;
    /**
     * Runs on the thread that creates the activity; it only handles HANDLE_IMM, and the
     * isFinishing check stops the keyboard request when the activity is already closing.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case HANDLE_IMM:
                    if(!FeedbackActivity.this.isFinishing()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(FeedbackActivity.this.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEdit,0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void init() {
        IMGPath=Utils.ROOT_PATH+"/Smarthome/IMG/";
        tb_title.setTitle(R.string.FEEDBACK);

        // Calls FeatureReddotManger.hideFeatureInApp with the FEED_BACK event each time this
        // screen is set up.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.FEED_BACK);
        /*加号按钮,手动添加*/
        choosePic=findViewById(R.id.choose_pho);
        choosePic.setOnClickListener(this);

        /*相册列表*/
        photoRv=findViewById(R.id.photo_list);
        /*创建列表平铺器*/
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);/*列表水平*/
        photoRv.setLayoutManager(layoutManager);
        /*使用适配器*/
        mPhotoAdapter=new PhotoSelecterAdapter(this);
        photoRv.setAdapter(mPhotoAdapter);
        // Runs after the adapter removes a photo: it refreshes the "n/4" counter, and it shows the
        // add button again because a removal always leaves room under the limit of four.
        mPhotoAdapter.setDeleteListener(new PhotoSelecterAdapter.DeleteListener() {
            @Override
            public void delete() {
                photoCountText.setText(mPhotoAdapter.getList().size()+"/4");
                choosePic.setVisibility(View.VISIBLE);
            }
        });

        feedbackRv=findViewById(R.id.feedback_list);
        //设置想要的适配器
        String strArr[]=getResources().getStringArray(R.array.feedback);
        // Requires the feedback string array to have at least eight entries; index 7 is
        // overwritten with the desired-features label, a colon and its tip, so the adapter shows
        // the combined text.
        strArr[7]=getResources().getString(R.string.FEEDBACK_SELECT_QUESTION_DESIRE_FEATURES_3_4_1)+":"+getResources().getString(R.string.FEEDBACK_SELECT_QUESTION_DESIRE_FEATURES_TIPS_3_4_1);
        final ArrayList<String> mList = new ArrayList<>(Arrays.asList(strArr));

        //创建默认的线性LayoutManager
        feedbackRv.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new FeedbackAdapter(this);
        feedbackRv.setAdapter(mAdapter);
        mAdapter.setList(mList);

        // Must line up item by item with R.array.feedback, because onClick indexes it with the
        // adapter's selected position.
        optionArr=getResources().getIntArray(R.array.feedback_id);

        photoCountText=findViewById(R.id.pic_count);
        photoCountText.setText("0/4");

        /*发布按钮*/
        mSubmitBtn=findViewById(R.id.btn_complete);
        mSubmitBtn.setOnClickListener(this);

        /*文本框*/
        mEdit=findViewById(R.id.edit);

        // Only afterTextChanged does work: it rewrites the counter as length plus "/128", so 5
        // typed characters show "5/128".
        mEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                TextView length=findViewById(R.id.textlength);
                length.setText(s.toString().length()+"/128");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the keyboard 200 ms after the activity becomes visible, through the handler.
        mHandler.sendEmptyMessageDelayed(HANDLE_IMM,200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending keyboard request if the activity stops within those 200 ms.
        mHandler.removeMessages(HANDLE_IMM);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_complete:{
                // Checks run in order: empty text first, then a missing category, each showing a
                // notify dialog and returning before any network work starts.
                if(this.mEdit.getText().toString().isEmpty())
                {
                    showNotify(getString(R.string.FEEDBACK_NULL),0);
                    return;
                }

                // The adapter reports -1 while no category is chosen.
                if(mAdapter.getOptions_id()==-1)
                {
                    showNotify(getString(R.string.FEEDBACK_SELECT_QUESTION_3_4_1),0);
                    return;
                }

                ArrayList<String> photoList=new ArrayList<>();
                if(mPhotoAdapter.getList()!=null&&mPhotoAdapter.getList().size()>0)
                {
                    for(String str:mPhotoAdapter.getList())
                    {
                        // The adapter holds URI strings, such as a content URI from the gallery;
                        // each is resolved to a file path, because postLog reads and compresses
                        // files by path.
                        photoList.add(FileUtils.getRealPathFromURI(FeedbackActivity.this,Uri.parse(str)));
                    }
                }
                // Sends the server id mapped from the selected position, not the position itself.
                postLog(this.mEdit.getText().toString(),optionArr[mAdapter.getOptions_id()],photoList);
            }
            break;
            case R.id.choose_pho:
            {
                // Opens a picker for images in external media storage; the result arrives in
                // onActivityResult with TO_SELECT_PHOTO.
                Intent intent=new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent,TO_SELECT_PHOTO);
            }
            break;
        }
    }
    /**
     * Shows a centred toast and then closes the activity 600 ms later, so the message is visible
     * before the screen goes.
     */
    void MyToast(String notifyStr)
    {
        ToastUtil.showToast(this, notifyStr, Gravity.CENTER);
        mEdit.postDelayed(new Runnable() {
            public void run()
            {
                finish();
            }

        }, 600);
    }
    /**
     * Runs on a pool thread (the progress dialog goes to the UI thread); with photos, each one is
     * compressed into IMGPath and sent as a multipart part named photo_files.
     */
    private void postLog(String sysLog,int option_id,ArrayList<String> photoList)
    {
        ThreadPoolUtils.execute(()-> {
            try{
                //创建一个OkHttpClient
                OkHttpClient client=new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
                MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Calls FileUtils.deleteFile on IMGPath before any compressed copies for this
                // submission are written there.
                FileUtils.deleteFile(IMGPath);

                if(photoList!=null&&photoList.size()>0)
                {
                    for(String path:photoList) {
                        String fileName;
                        // Takes the part after the last slash as the file name:
                        // "/storage/DCIM/a.jpg" gives "a.jpg", a path with no slash is kept whole,
                        // and a path like "/a.jpg" whose only slash is the first character keeps
                        // the slash, giving IMGPath + "/a.jpg".
                        if(path.lastIndexOf("/")==0)
                            fileName=path;
                        else
                            fileName=path.substring(path.lastIndexOf("/")+1);
                        // The copy written to IMGPath is the file that gets uploaded, not the
                        // original picked image.
                        BitmapUtil.zipImage(path, IMGPath + fileName);
                        // The MIME type comes from the extension, so "a.jpg" is sent as
                        // "image/jpg" and "b.png" as "image/png".
                        String type="image/"+path.substring(path.lastIndexOf(".")+1);
                        builder.addFormDataPart("photo_files",  IMGPath + fileName
                                , RequestBody.create(MediaType.parse(type), new File(IMGPath + fileName)));

                    }
                }

                //建立请求
                String url=Utils.getFeedbackUrl(sysLog, PreferenceUtil.getSessionId(this),option_id);
                Log.i(TAG,"feedback request built");
                Request request;
                // With photos the request is a multipart POST; without photos it is a plain GET to
                // the same URL.
                if(photoList!=null&&photoList.size()>0) {
                    request = new Request.Builder()
                            .url(url)
                            .post(builder.build())
                            .build();
                }else {
                    request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();
                }
                // The progress dialog appears only once the request is fully built, so an
                // exception in the steps above never leaves it showing.
                runOnUiThread(() -> mProgressDialog.showDialog(R.string.submiting));
                client.newCall(request).enqueue(new FeedbackCallback(this));//异步访问
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                // Any failure while compressing or building the request ends in a failure toast on
                // the UI thread, and nothing is sent.
                runOnUiThread(() -> ToastUtil.showFailToast(this,getString( R.string.SUBMIT_FAIL)));
            }
        });
    }

    void hideImm()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the edit box's window token; it is called before a result
        // message is shown.
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation on leaving through the back key.
        this.overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Builds the dialog on first use with its negative button hidden and reuses it afterwards; ret
     * is passed straight to NotifyDialog.show.
     */
    void showNotify(String hint,int ret)
    {
        if(notifyDlg==null)
        {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        notifyDlg.show(hint,ret);
    }

    @Override
    public void httpDone(HttpResult msg) {
        try {
            String[] error_msg = getResources().getStringArray(R.array.error_msg);
            LogUtils.i("Feedback--->"+msg.toString());
            int ret = 0;
            String act="";
            // An empty result keeps ret at 0 and act empty; a JSON body without "ret" counts as
            // error 1.
            if (!StringUtils.isEmptyOrNull(msg.result)) {
                JSONObject obj = new JSONObject(msg.result);
                if (obj.has("ret")) {
                    ret = obj.getInt("ret");
                }
                else {
                    ret = 1;
                }
                if (obj.has("act")) {
                    act = obj.getString("act");
                }
            }
            this.mProgressDialog.dismissDialog();
            // The progress dialog is already dismissed here whatever the status; a 200 status
            // whose act is not "feedback_rsp" shows nothing more.
            if (msg.ret == 200) {
                if("feedback_rsp".equals(act)) {
                    hideImm();
                    if (ret == 0) {
                        MyToast(getString( R.string.DEAL_FEEDBACK));
                    }
                    else {
                        // Error messages are offset by one, so ret 1 shows error_msg[2] and ret 2
                        // shows error_msg[3].
                        showNotify(error_msg[ret + 1], ret);
                    }
                }
            } else {
                ToastUtil.showFailToast(this,getString( R.string.SUBMIT_FAIL));
            }
        } catch (JSONException e) {
            LogUtils.e(e.toString());
            this.mProgressDialog.dismissDialog();
            ToastUtil.showFailToast(this,getString( R.string.SUBMIT_FAIL));
        }
    }

    @Override
    public void disconnectServer() {
        // Acts only while the progress dialog is showing, so a disconnect outside a submission
        // shows no toast; the toast prefixes MyApp.getMsgID() in parentheses with a minus sign.
        if(mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
            ToastUtil.showFailToast(this,  "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_OK neither here nor in the list, leaving it unchanged.
        if(resultCode!=RESULT_OK)
            return;
        if(requestCode==TO_SELECT_PHOTO)
        {
            if(data!=null) {
                Uri uri=data.getData();
                // Each pick adds one URI string; the same image can be added twice.
                mPhotoAdapter.getList().add(uri.toString());
                Log.i("Feedback","choose photo uri is:"+uri.toString());
                mPhotoAdapter.notifyDataSetChanged();
                photoCountText.setText(mPhotoAdapter.getList().size()+"/4");
                // At four photos the add button is hidden, and the adapter's delete listener makes
                // it visible again.
                if(mPhotoAdapter.getList().size()==4)
                    choosePic.setVisibility(View.GONE);
            }
        }
    }
}
