/*
 * Builds the signed-in user's profile page. It fills two eight-cell icon grids with fixed entries
 * and loads the user's name, ID, verification state and point totals from the server, using the
 * mobile number kept in the "first" SharedPreferences. It also sends taps on grid cells and stat
 * rows to other screens. Changing the avatar goes through TakePhoto: a dialog starts a camera
 * capture or a gallery pick with a square crop, takeSuccess shows the chosen file, and
 * uploadHeadImageView posts it as downscaled, JPEG-compressed Base64 and stores the returned URL.
 * onActivityResult handles request code 104 as a liveness-check result and passes every other
 * result to TakePhoto. The static myF handle lets other screens reload this page or open the
 * verification screen while its view exists.
 */
package com.example.zhiyong.EasySearchNews.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.zhiyong.EasySearchNews.Base.BaseFragment;
import com.example.zhiyong.EasySearchNews.BuQianKaActivity;
import com.example.zhiyong.EasySearchNews.CircleActivity;
import com.example.zhiyong.EasySearchNews.FanKuiActivity;
import com.example.zhiyong.EasySearchNews.GettingStartedActivity;
import com.example.zhiyong.EasySearchNews.GongGaoActivity;
import com.example.zhiyong.EasySearchNews.GongXianZhiActivity;
import com.example.zhiyong.EasySearchNews.HuiYuanLeveActivity;
import com.example.zhiyong.EasySearchNews.HuoYueDuActivity;
import com.example.zhiyong.EasySearchNews.InviteFriendsActivity;
import com.example.zhiyong.EasySearchNews.JiaoYiGuanLiActivity;
import com.example.zhiyong.EasySearchNews.KeFuActivity;
import com.example.zhiyong.EasySearchNews.LogonActivity;
import com.example.zhiyong.EasySearchNews.MyTeamActivity;
import com.example.zhiyong.EasySearchNews.NetWorkUrl;
import com.example.zhiyong.EasySearchNews.PersonInfoActivity;
import com.example.zhiyong.EasySearchNews.QunListActivity;
import com.example.zhiyong.EasySearchNews.R;
import com.example.zhiyong.EasySearchNews.RenZhengActivity;
import com.example.zhiyong.EasySearchNews.SafetyCenterActivity;
import com.example.zhiyong.EasySearchNews.TangGuoActivity;
import com.example.zhiyong.EasySearchNews.UploadImageDtoOut;
import com.example.zhiyong.EasySearchNews.ZhiFuActivity;
import com.example.zhiyong.EasySearchNews.ZhiFuGuanLiActivity;
import com.example.zhiyong.EasySearchNews.adapter.MyBtnOneAdapter;
import com.example.zhiyong.EasySearchNews.dialog.EmptyDialog;
import com.example.zhiyong.EasySearchNews.dialog.RefreshDialog;
import com.example.zhiyong.EasySearchNews.dialog.UpdateNameDialog;
import com.example.zhiyong.EasySearchNews.model.MyBtn;
import com.example.zhiyong.EasySearchNews.view.MyGridview;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.ralvetec.liveness.ui.LivenessActivity;
import com.ralvetec.liveness.util.MXReturnResult;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Assigned a fresh callback object each time onCreateView runs and set to null in
     * onDestroyView, so any caller has to null-check it before use, the same way buyCard checks
     * JiaoYiFragment.jiaoYiF.
     */
    public static MyF myF;

    //页面销毁后，其他页面不能再通过myF刷新它
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both callbacks close over this fragment and call initData or startActivity, which rely
        // on the view fields and on getActivity still being valid.
        myF = null;
    }
    /**
     * Has the same value, 104, as KEY_TO_DETECT_REQUEST_CODE further down.
     */
    private static final int KEY_PERMISSION_REQUEST_SD_CAMERA = 104;
    private View view;
    private ImageView headSculpture;
    private MyGridview gridview_one;
    private MyGridview gridview_two;
    private LinearLayout layout_user;
    private LinearLayout layout_ztg;
    private LinearLayout layout_level;
    private LinearLayout layout_hyd;
    private LinearLayout layout_gxz;
    private LinearLayout layout_usernme;
    private TextView tv_exit;
    private TextView tv_username;
    private TextView tv_userid;
    private MyBtnOneAdapter oneAdapter;
    private MyBtnOneAdapter twoAdapter;
    private TextView tv_ztg;
    private TextView tv_level;
    private TextView tv_hyd;
    private TextView tv_gxz;
    private TextView tv_renzheng;
    /**
     * initData clears and refills these same list objects, which are the ones passed to the two
     * adapters in initView, and then calls notifyDataSetChanged so the grids redraw.
     */
    private List<MyBtn> oneList = new ArrayList<>();
    private List<MyBtn> twoList = new ArrayList<>();
    public static final String TAG = "MyFragment";
    private UpdateNameDialog updateNameDialog;


    //拍照功能
    TakePhoto takePhoto;
    /**
     * Crop output target, built once in initEvents from a timestamp-named file on external
     * storage, so every avatar pick during one view lifetime writes to that same file.
     */
    Uri uri;
    int size;
    CropOptions cropOptions;
    File file;
    String imagePath;
    Bitmap bitmap;
    /**
     * Stored only when invoke reports that a permission request is pending, then handed back to
     * PermissionManager in onRequestPermissionsResult so the held TakePhoto action can continue.
     */
    InvokeParam invokeParam;
    File imageFile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: initView creates the adapters and text views that initData
        // writes to, and initEvents sets the uri and cropOptions that the avatar dialog passes to
        // TakePhoto.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, container, false);
        initView();
        initEvents();
        initData();
        // Replaced on each view creation so that external refresh calls reach the current view
        // instead of one that has been destroyed.
        myF = new MyF() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void huoti() {
                startActivity(new Intent(getActivity(),RenZhengActivity.class));
            }

        };


        return view;
    }

    public void initEvents() {
        // The file name is the current time in milliseconds plus ".jpg", placed at the root of the
        // external storage directory.
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        uri = Uri.fromFile(file);
        // The shorter screen side sets the crop size, so a 1080 by 1920 screen gives a 1080 by
        // 1080 square output.
        size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        cropOptions = new CropOptions.Builder().setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();
        Log.d("Image_path的值是", imagePath + ".....");

    }

    /**
     * Called from onCreateView, from myF.refresh and after a successful nickname edit. Each call
     * rebuilds both grids, opens a new progress dialog and starts another profile request.
     */
    private void initData() {
        oneList.clear();
        // The loop index here becomes the grid position, and the item click listeners in initView
        // rely on that same position order, so both places have to change together.
        for (int i = 0; i <= 7; i++) {
            MyBtn myBtn = new MyBtn();
            if (i == 0) {
                myBtn.imgId = R.mipmap.icon1;
                myBtn.title = "基本资料";
            } else if (i == 1) {
                myBtn.imgId = R.mipmap.icon2;
                myBtn.title = "安全中心";
            } else if (i == 2) {
                myBtn.imgId = R.mipmap.icon3;
                myBtn.title = "支付管理";
            } else if (i == 3) {
                myBtn.imgId = R.mipmap.icon4;
                myBtn.title = "交易管理";
            } else if (i == 4) {
                myBtn.imgId = R.mipmap.icon5;
                myBtn.title = "我的团队";
            } else if (i == 5) {
                myBtn.imgId = R.mipmap.icon6;
                myBtn.title = "团队招募";
            } else if (i == 6) {
                myBtn.imgId = R.mipmap.icon7;
                myBtn.title = "刷新卡";
            } else if (i == 7) {
                myBtn.imgId = R.mipmap.icon8;
                myBtn.title = "补签卡";
            }
            oneList.add(myBtn);
        }
        oneAdapter.notifyDataSetChanged();

        twoList.clear();
        for (int i = 0; i <= 7; i++) {
            MyBtn myBtn = new MyBtn();
            if (i == 0) {
                myBtn.imgId = R.mipmap.icon9;
                myBtn.title = "官方群";
            } else if (i == 1) {
                myBtn.imgId = R.mipmap.icon10;
                myBtn.title = "官方公告";
            } else if (i == 2) {
                myBtn.imgId = R.mipmap.icon11;
                myBtn.title = "新手入门";
            } else if (i == 3) {
                myBtn.imgId = R.mipmap.icon12;
                myBtn.title = "问题反馈";
            } else if (i == 4) {
                myBtn.imgId = R.mipmap.icon13;
                myBtn.title = "圈子";
            } else if (i == 5) {
                myBtn.imgId = R.mipmap.icon14;
                myBtn.title = "商城";
            } else if (i == 6) {
                myBtn.imgId = R.mipmap.icon15;
                myBtn.title = "钱包";
            } else if (i == 7) {
                myBtn.imgId = R.mipmap.icon16;
                myBtn.title = "客服";
            }
            twoList.add(myBtn);
        }
        twoAdapter.notifyDataSetChanged();

        // dialog, spf, mMyOkhttp and netWorkUrl are not declared in this class, so they come from
        // BaseFragment. Each request method assigns its own dialog to the shared dialog field.
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        NetWorkUrl netWorkUrl = this.netWorkUrl;
        Map<String, String> params = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        // If the key is missing, getString returns an empty string and the request is still sent
        // with that value.
        String mobile = spf.getString("mobile", "");
        params.put("mobile", mobile);
        // The request runs asynchronously and its result arrives in one of the two handler
        // methods. tag(this) labels it with this fragment.
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/my")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Dismissing first means the dialog closes on both the missing-data path
                        // and the normal path.
                        dialog.dismiss();
                        Log.e("我的", response.toString());
                        JSONObject o = response.optJSONObject("data");
                        // With no data object the server's message is shown and the header keeps
                        // the cached values that initView set.
                        if (o == null) {
                            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This text is what onClick later compares with the unverified label to
                        // decide whether a tap opens RenZhengActivity. optString returns an empty
                        // string for missing keys, so absent fields blank the views.
                        tv_renzheng.setText(o.optString("is_state"));
                        // Replaces the "ID:"-prefixed cached value from initView with the bare
                        // server value.
                        tv_userid.setText(o.optString("myid"));
                        tv_username.setText(o.optString("username"));
                        tv_ztg.setText(o.optString("candy"));
                        tv_level.setText(o.optString("lv"));
                        tv_hyd.setText(o.optString("active"));
                        tv_gxz.setText(o.optString("contribution"));

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        // Every request in this class shows the same connection-failure toast and
                        // ignores the status code and error text.
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {


        // Must run before the avatar dialog can be used, because the dialog calls takePhoto
        // directly instead of going through getTakePhoto.
        takePhoto = getTakePhoto();
        layout_user = view.findViewById(R.id.layout_user);
        layout_user.setOnClickListener(this);
        headSculpture = view.findViewById(R.id.image_user);
        layout_ztg = view.findViewById(R.id.layout_ztg);
        layout_ztg.setOnClickListener(this);
        tv_ztg = view.findViewById(R.id.tv_ztg);
        layout_level = view.findViewById(R.id.layout_level);
        layout_level.setOnClickListener(this);
        tv_level = view.findViewById(R.id.tv_level);
        layout_hyd = view.findViewById(R.id.layout_hyd);
        layout_hyd.setOnClickListener(this);
        tv_hyd = view.findViewById(R.id.tv_hyd);
        layout_gxz = view.findViewById(R.id.layout_gxz);
        layout_gxz.setOnClickListener(this);
        tv_gxz = view.findViewById(R.id.tv_gxz);
        gridview_one = view.findViewById(R.id.gridview_one);
        oneAdapter = new MyBtnOneAdapter(getActivity(), oneList);
        gridview_one.setAdapter(oneAdapter);
        gridview_two = view.findViewById(R.id.gridview_two);
        twoAdapter = new MyBtnOneAdapter(getActivity(), twoList);
        gridview_two.setAdapter(twoAdapter);

        gridview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 7 follow the order in which initData adds oneList entries.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(getActivity(), SafetyCenterActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), ZhiFuGuanLiActivity.class));
                } else if (position == 3) {
                    Intent intent = new Intent(getActivity(), JiaoYiGuanLiActivity.class);
                    startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                    startActivity(intent);
                } else if (position == 5) {
                    Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
                    startActivity(intent);
                } else if (position == 6) {
                    // The left button confirms the purchase and calls buyCard. The right button
                    // only closes the dialog.
                    new RefreshDialog(getActivity()) {
                        @Override
                        protected void onRight() {
                            dismiss();
                        }

                        @Override
                        protected void onLeft() {
                            dismiss();
                            buyCard();
                        }
                    }.show();
                } else if (position == 7) {
                    startActivity(new Intent(getActivity(), BuQianKaActivity.class));
                }
            }
        });
        gridview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of twoList in initData. Position 5 shows a toast and
                // opens no screen.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), QunListActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(getActivity(), GongGaoActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), GettingStartedActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(getActivity(), FanKuiActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(getActivity(), CircleActivity.class));
                } else if (position == 5) {
                    Toast.makeText(getActivity(), "商城暂未开放,敬请期待", Toast.LENGTH_SHORT).show();
                } else if (position == 7) {
                    startActivity(new Intent(getActivity(), KeFuActivity.class));
                }
            }
        });

        headSculpture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown every time the avatar is tapped. The chosen item index picks the TakePhoto
                // source.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                builder.setTitle("选择");
                final String[] items = {"拍照", "从相机里选择"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Both branches crop into uri with cropOptions. The library's result comes
                        // back through onActivityResult and then one of takeSuccess, takeFail or
                        // takeCancel.
                        switch (i) {
                            case 0:
                                takePhoto.onPickFromCaptureWithCrop(uri, cropOptions);
                                break;
                            case 1:
                                takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);
                                break;
                        }
                    }
                });
                builder.show();
            }

        });

        tv_exit = view.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        layout_usernme = view.findViewById(R.id.layout_usernme);
        layout_usernme.setOnClickListener(this);
        tv_username = view.findViewById(R.id.tv_username);
        tv_userid = view.findViewById(R.id.tv_userid);
        tv_renzheng = view.findViewById(R.id.tv_renzheng);
        tv_renzheng.setOnClickListener(this);

        // Cached values are shown at once, before the profile request returns. initData then
        // overwrites the username and ID views.
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        String username = spf.getString("username", "");
        tv_username.setText(username);
        String id = spf.getString("id", "");
        tv_userid.setText("ID:" + id);
        String alipay_voucher = spf.getString("alipay_voucher", "");
        // The avatar URL is stored under the alipay_voucher key, which uploadHeadImageView writes.
        // The placeholder shows while loading, on error, and when the key is absent.
        Glide.with(getActivity()).load(alipay_voucher).apply(new RequestOptions().placeholder(R.mipmap.myhoder).error(R.mipmap.myhoder)).into(headSculpture);


    }

    /**
     * Buys a refresh card for the stored mobile number. Whatever the result, it shows the server
     * message and asks the trading page to reload if that page is alive.
     */
    private void buyCard() {
        ///Api/My/buyRefCard
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        NetWorkUrl netWorkUrl = this.netWorkUrl;
        Map<String, String> params = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        params.put("mobile", mobile);
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/buyRefCard")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("购买刷新卡", response.toString());
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                        // jiaoYiF is a static handle owned by JiaoYiFragment and may be null when
                        // that view is gone, so it is checked before the call.
                        if (JiaoYiFragment.jiaoYiF != null) {
                            JiaoYiFragment.jiaoYiF.refresh();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_ztg:
                startActivity(new Intent(getActivity(), TangGuoActivity.class));
                break;
            case R.id.layout_level:
                startActivity(new Intent(getActivity(), HuiYuanLeveActivity.class));
                break;
            case R.id.layout_hyd:
                startActivity(new Intent(getActivity(), HuoYueDuActivity.class));
                break;
            case R.id.layout_gxz:
                startActivity(new Intent(getActivity(), GongXianZhiActivity.class));
                break;
            case R.id.tv_exit:
                EmptyDialog emptyDialog = new EmptyDialog(getActivity()) {
                    @Override
                    protected void onLeft() {
                        dismiss();
                    }

                    @Override
                    protected void onRight() {
                        // commit writes synchronously, so the session keys are removed before
                        // LogonActivity starts. finish then closes the host activity so Back
                        // cannot return to the logged-in page.
                        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = spf.edit();
                        edit.remove("LoginTag");
                        edit.remove("id");
                        edit.remove("is_vip");
                        edit.remove("alipay_voucher");
                        edit.remove("vip_name");
                        edit.remove("lv");
                        edit.remove("is_pwd");
                        edit.remove("username");
                        edit.remove("mobile");
                        edit.commit();
                        Intent intent = new Intent(getActivity(), LogonActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                };
                emptyDialog.setTitle("确定退出？");
                emptyDialog.setLeftText("取消");
                emptyDialog.setLeftColor(R.color.blue7caffb);
                emptyDialog.setRightText("确定");
                emptyDialog.setRightColor(R.color.blue7caffb);
                emptyDialog.show();
                break;
            case R.id.layout_usernme:
                // The dialog is built once and reused. setEdText clears the previous input each
                // time it is shown.
                if (updateNameDialog == null) {
                    updateNameDialog = new UpdateNameDialog(getActivity()) {
                        @Override
                        protected void onRight() {
                            dismiss();
                        }

                        @Override
                        protected void onLeft(String nickname) {
                            // Sends the entered nickname to the server. Closing the dialog on this
                            // path is left to UpdateNameDialog.
                            updateData(nickname);

                        }
                    };
                }
                updateNameDialog.setEdText("");
                updateNameDialog.show();
                break;
            case R.id.tv_renzheng:
                // Only the exact trimmed unverified label opens verification, so any other value
                // sent by the server makes the tap do nothing.
                String renzheng = tv_renzheng.getText().toString().trim();
                if (renzheng.equals("未认证")) {
                    startActivity(new Intent(getActivity(), RenZhengActivity.class));
                }
                break;
        }
    }

    /**
     * Posts the new nickname with the stored mobile number. On any server reply it reloads the
     * whole page through initData so the header shows the server's current name.
     */
    private void updateData(String nickname) {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        NetWorkUrl netWorkUrl = this.netWorkUrl;
        Map<String, String> params = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        params.put("mobile", mobile);
        params.put("nick", nickname);
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/editNick")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("修改昵称", response.toString());
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                        // This runs even when the server message reports a failure, and it opens a
                        // second progress dialog after the one dismissed above.
                        initData();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void takeSuccess(TResult result) {
        // Takes the image's original path as given by TakePhoto. uploadHeadImageView reads
        // imageFile, so it has to be set before that call.
        String path = result.getImage().getOriginalPath();
        imageFile = new File(path);

        Log.e("test", imageFile.toString());
        // Shows the local file immediately, before the upload finishes, so the avatar changes even
        // if the upload later fails.
        Glide.with(getActivity()).load(imageFile).into(headSculpture);
        uploadHeadImageView();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {

    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // TakePhotoInvocationHandler calls this before each TakePhoto action. WAIT means a runtime
        // permission request has started, so the parameters are kept until the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Sends the avatar picked in takeSuccess. On state "200" it saves the returned URL so later
     * visits load it from SharedPreferences.
     */
    public void uploadHeadImageView() {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);


        NetWorkUrl netWorkUrl = this.netWorkUrl;
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The image is decoded, scaled and compressed here, before the request is queued, so this
        // work runs on the caller's thread.
        params.put("alipay_voucher", bitmapToString(imageFile.toString()));
        Log.e("xiugaitouxiang", params.toString());


        mMyOkhttp.post().url("https://api.example/index.php/Api/User/myInfoImg")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();

                        Gson gson = new Gson();
                        // The response is parsed again with Gson into UploadImageDtoOut, and its
                        // state field is compared as the strings "200" and "400".
                        final UploadImageDtoOut uploadImageDtoOut = gson.fromJson(response.toString(), UploadImageDtoOut.class);


                        if (uploadImageDtoOut.getState().equals("200")) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                            Log.e("xiugaitouxiang", response.toString());
                            // spf was assigned earlier in this method. The stored URL is what
                            // initView loads into the avatar next time the view is created.
                            SharedPreferences.Editor edit = spf.edit();
                            edit.putString("alipay_voucher", uploadImageDtoOut.getData().getUrl());
                            edit.commit();

                        } else if (uploadImageDtoOut.getState().equals("400")) {
                            Toast.makeText(getActivity(), uploadImageDtoOut.getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getActivity(), uploadImageDtoOut.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    // 初始化TakephotoPresenter
    public TakePhoto getTakePhoto() {
        // Created lazily and wrapped by TakePhotoInvocationHandler so each TakePhoto call first
        // passes through invoke for permission checks. The 500 * 1024 = 512000-byte compression
        // limit is reapplied on every call, including those from onSaveInstanceState and
        // onActivityResult.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(500 * 1024).create(), true);

            return takePhoto;
        }
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(500 * 1024).create(), true);
        return takePhoto;
    }

    /**
     * Decodes a downsampled bitmap, compresses it to JPEG at quality 40 and returns it
     * Base64-encoded. Base64.DEFAULT adds line breaks to the output.
     */
    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        Log.d("d", "压缩后的大小=" + b.length);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Two decodes: the first, with inJustDecodeBounds set, reads only the image size into options.
     * The second decodes pixels using the sample size computed from that size.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Targets 480 wide by 800 high. These bounds are passed to calculateInSampleSize.
        int height = 800;
        int width = 480;
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 1 when the image already fits in both bounds. Otherwise it returns the smaller of
     * the two rounded ratios, so at least one side stays close to or above its target.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Example: a 3000 by 4000 image against 480 by 800 gives a width ratio of round(6.25)
            // = 6 and a height ratio of round(5.0) = 5, so 5 is chosen. BitmapFactory rounds it
            // down to 4, which decodes 750 by 1000.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's pending capture state so a crop or capture that is running when the
        // fragment is recreated can still finish.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform result is turned into a TakePhoto permission type and then handed, together
        // with the stored invokeParam, back to the library so the held action can run or fail.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

//传递结果，对于TAKE、PICK及粗细裁剪进行处理
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);

    }

    /**
     * On Android 6.0 and later it asks for the camera permission first. requestPermissions does
     * not block, so startLiveness runs right after the request is issued.
     */
    private void jiance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        startLiveness();
    }

    /**
     * onActivityResult compares the request code with this value to recognise liveness results.
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 104;

    private void startLiveness() {

        // Launches LivenessActivity with a fixed motion sequence, sound prompts, the hard
        // complexity level and video output. Any exception during the launch is printed and
        // otherwise ignored.
        try {
            Intent intent = new Intent();

            intent.setClass(getActivity(), LivenessActivity.class);

            intent.putExtra("key_production_mode", false);

            intent.putExtra("outType", "video");

            intent.putExtra("com.ralvetec.liveness.motionSequence", "BLINK MOUTH NOD YAW");

            intent.putExtra("soundNotice", true);

            intent.putExtra("complexity", "hard");
            intent.putExtra("key_detect_proto_buf_result", true);
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the pay state and opens RenZhengActivity when is_state is "2", otherwise
     * ZhiFuActivity.
     */
    private void initStateData() {
        dialog = ProgressDialog.show(getActivity(), "提示", "加载中");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        NetWorkUrl netWorkUrl = this.netWorkUrl;
        Map<String, String> params = new HashMap<>();
        spf = getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        String mobile = spf.getString("mobile", "");
        params.put("mobile", mobile);
        mMyOkhttp.post()
                .url("https://api.example/index.php/Api/My/payState")
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        dialog.dismiss();
                        Log.e("支付状态", response.toString());
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (jsonObject == null) {
                            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any other value, including an empty string for a missing key, leads to
                        // ZhiFuActivity.
                        if (jsonObject.optString("is_state").equals("2")) {
                            startActivity(new Intent(getActivity(), RenZhengActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), ZhiFuActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "服务器链接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes are switched on -1, which reaches default and goes to
        // TakePhoto unless one of the liveness constants below equals -1.
        switch (requestCode == KEY_TO_DETECT_REQUEST_CODE ? resultCode : -1) {
            case LivenessActivity.RESULT_LIVENESS_CANCEL:
                showToast("检测取消");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",检测取消");
                break;
            // On success the verification screen opens whether or not data carries a detection
            // result.
            case LivenessActivity.RESULT_LIVENESS_OK:
                final MXReturnResult returnResult = new MXReturnResult();
                if (data != null) {
                    MXReturnResult result = (MXReturnResult) data.getSerializableExtra("key_detect_result");

                }

                startActivity(new Intent(getActivity(), RenZhengActivity.class));
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",活体检测成功");
                break;
            // Each failure code shows a long toast and logs the result code with the same message.
            case LivenessActivity.RESULT_CAMERA_ERROR_NOPRERMISSION_OR_USED:
                showToast("相机权限获取失败或权限被拒绝");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",相机权限获取失败或权限被拒绝");
                break;
            case LivenessActivity.RESULT_RECOGNIZER_INIT_FAILED:
                showToast("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case LivenessActivity.RESULT_SDK_INIT_FAIL_LICENSE_OUT_OF_DATE:
                showToast("授权文件过期");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",授权文件过期");
                break;
            case LivenessActivity.RESULT_CREATE_HANDLE_ERROR:
                showToast("算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",算法SDK初始化失败：可能是授权文件或模型路径错误，SDK权限过期，包名绑定错误");
                break;
            case LivenessActivity.RESULT_SDK_INIT_FAIL_APPLICATION_ID_ERROR:
                showToast("未替换包名或包名错误");
                Log.i(TAG, "onActivityResult   resultCode:" + resultCode + ",未替换包名或包名错误");
                break;
            default:
                /**  将结果返回Takephoto回调中处理*/
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    private void showToast(final String outputText) {
        // Uses LENGTH_LONG, unlike the short toasts used elsewhere in this class.
        Toast.makeText(getActivity(), outputText, Toast.LENGTH_LONG).show();
    }
    /**
     * Runs on the main thread for List<String> events once this object is registered with
     * EventBus. The body does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jieshou(List<String> args) {

    }

    /**
     * Implemented in onCreateView: refresh reruns initData, and huoti opens RenZhengActivity from
     * this fragment's activity.
     */
    public interface MyF {
        void refresh();

        void huoti();
    }
}
