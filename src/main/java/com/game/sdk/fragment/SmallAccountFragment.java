/*
 * Shows the signed-in user's sub-accounts for the current game and logs in as one of them. On
 * creation it reads the user from UserManager, fills the header and requests the list. The
 * response replaces mData, which the inner adapter reads for every row. Tapping a row's enter area
 * calls postUserLogin, which posts the chosen gid and copies the returned profile into the shared
 * UserInfo. It then asks the server whether a privacy notice must be accepted before it reports
 * success to the login and float listeners, while confirming the add dialog reloads the list.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.ui.SmallAccountHintDialog;
import com.game.sdk.ui.UserPrivacyDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmallAccountFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Snapshot of the logged-in user taken in onCreateView; initView reads its phone and username
	 * at once, so it must be loaded first.
	 */
	private UserInfo userInfo;
	
	private TextView tvUserName;
	private TextView tvToClient;
	private TextView tvLogout;
	private TextView tvChoseAccount;
	private TextView tvNewAccount;

	private ImageView ivProblem;
	private ImageView ivNewAccount;
	
	private RecyclerView rvAccount;
	
	/**
	 * Rows shown by mAdapter. Each list response replaces this field rather than editing it, and
	 * the adapter reads the field at bind time, so it always sees the latest list.
	 */
	public ArrayList<GameSmallAccount> mData;
	/**
	 * Built on the first load (flag 1) or whenever it is still null; later loads only notify it.
	 */
	public SmallAccountAdapter mAdapter;



	/**
	 * Guards row taps against starting a second login; postUserLogin sets and clears it.
	 */
	private boolean isToLogin = false;
	
	/**
	 * Assigned only when a sub-account login succeeds, to record the first-install flag.
	 */
	private SharedPreferences sp;

	/**
	 * Both listeners must be set by the host before a login can complete, because the success
	 * paths call them directly.
	 */
	private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

	private OnLoginListener loginListener;

	public static final SmallAccountFragment newInstance() {
		return new SmallAccountFragment();
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public TTWSDKManager.OnLoginFloatShowListener getOnLoginFloatShowListener() {
		return onLoginFloatShowListener;
	}

	public void setOnLoginFloatShowListener(TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
		this.onLoginFloatShowListener = onLoginFloatShowListener;
	}

	/**
	 * Looks up the layout by name at runtime. userInfo is loaded before initView because initView
	 * reads it immediately.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int layout_id = getLayoutId("login_small_account_layout");
		View loginView = inflater.inflate(layout_id, null);

		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		
		initView(loginView);
		return loginView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Binds views by resource name and routes all six clickable controls to this fragment's
	 * onClick. It then starts the first list load with flag 1 so a new adapter is attached.
	 */
	private void initView(View view) {
		tvToClient = view.findViewById(getViewId("tv_to_7723_client"));
		tvUserName = view.findViewById(getViewId("tv_account_username"));
		tvLogout = view.findViewById(getViewId("tv_account_logout"));
		tvChoseAccount = view.findViewById(getViewId("tv_chose_account"));
		tvNewAccount = view.findViewById(getViewId("tv_new_small_account"));
		ivProblem = view.findViewById(getViewId("iv_account_problem"));
		ivNewAccount = view.findViewById(getViewId("iv_new_small_account"));
		rvAccount = view.findViewById(getViewId("id_stickynavlayout_innerscrollview"));
		
		// Starts empty until the first response replaces it.
		mData = new ArrayList<GameSmallAccount>();
		
		rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
		rvAccount.setHasFixedSize(false);
		//去除滑动时的阴影效果
		rvAccount.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		
		// Phone takes priority over username in the header, e.g. an empty phone with username abc
		// shows abc.
		if(TextUtils.isEmpty(userInfo.phone)){
			tvUserName.setText(userInfo.username);
		}else{
			tvUserName.setText(userInfo.phone);
		}
		
		tvToClient.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		tvChoseAccount.setOnClickListener(this);
		ivProblem.setOnClickListener(this);
		tvNewAccount.setOnClickListener(this);
		ivNewAccount.setOnClickListener(this);
		
		getAccountList(1);
	}
	
	
	/**
	 * Fetches the sub-accounts for the current game using the user's uid, token and username. flag
	 * 1 always builds a new adapter. Any other value, such as the 2 sent after the add dialog is
	 * confirmed, reuses the existing adapter and only notifies it, unless none exists yet. A
	 * failed request leaves the list and header as they were.
	 */
	public void getAccountList(final int flag){
		Map<String, Object> params = new HashMap<>();
		params.put("game_id", TTWAppService.gameid);
		params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
		params.put("token",  UserManager.getInstance(getActivity()).getUserInfo().loginToken);
		params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
		OkhttpRequestUtil.get(getActivity(), ServiceInterface.getTrumpetTl, params,
				new TCallback<ArrayList<GameSmallAccount>>(getActivity(), new TypeToken<ArrayList<GameSmallAccount>>() {}.getType()) {

			@Override
			public void onFaild(int code, String errorMsg) {

			}

			@Override
			public void onSuccess(ArrayList<GameSmallAccount> response,int id) {
				// mData must be replaced before the adapter is created or notified, because the
				// adapter reads this outer field on every bind.
				mData = response;
				if(flag == 1 || mAdapter == null){
					mAdapter = new SmallAccountAdapter(getActivity());
					rvAccount.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				// The label shows the row count against the number 10 written into the text, e.g.
				// three rows give 选择小号(3/10).
				tvChoseAccount.setText("选择小号("+response.size()+"/10)");
			}
		});
	}
	
	/**
	 * Logs in as sub-account gid in two requests: the first switches to it and returns its
	 * profile, and the second asks whether a privacy notice must be shown before success is
	 * reported.
	 */
	private void postUserLogin(final String gid) {
		// Set before the request and cleared only when the login or privacy request fails. After a
		// success it stays true, so further row taps on this fragment are ignored while the login
		// finishes.
		isToLogin = true;
		Map<String, Object> params = new HashMap<>();
		params.put("gid", gid);
		params.put("uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
		params.put("game_id", TTWAppService.gameid);
		params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
		params.put("token",  UserManager.getInstance(getActivity()).getUserInfo().loginToken);
		params.put("imeil", UserManager.getInstance(getActivity()).getUserInfo().imeil);
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postTrumpetTct, params,
				new TCallback<GameSmallAccount>(getActivity(),GameSmallAccount.class) {

			@Override
			public void onFaild(int code, String errorMsg) {
				// Clearing the guard lets the user tap a row again after a failed switch.
				isToLogin = false;
				
				try {
					Toast.makeText(getActivity(),"" + errorMsg, Toast.LENGTH_SHORT)
					.show();				
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(GameSmallAccount response,int id) {
				try {

					// Sets NEWVERSION_ISFIRST_INSTALL to false on the first successful sub-account
					// login; later successes read false and skip the write.
					sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
					boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL,true);
					if(isFirst){
						SharedPreferences.Editor et = sp.edit();
						et.putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL,false);
						et.commit();
					}
					// The result handed to the game carries the sub-account gid as its username,
					// not the parent account's name.
					final LogincallBack loginCallback = new LogincallBack();
					// Copies the switched account's gid, nickname, avatar, sign and login time
					// into the shared UserInfo, so code reading it afterwards sees the
					// sub-account.
					UserManager.getInstance(getActivity()).getUserInfo().gid = response.getGid();
					UserManager.getInstance(getActivity()).getUserInfo().nickname = response.getNickname();
					UserManager.getInstance(getActivity()).getUserInfo().avatar = response.getAvatar();
					UserManager.getInstance(getActivity()).getUserInfo().sign = response.getSign();
					UserManager.getInstance(getActivity()).getUserInfo().loginTime = response.getLogintime();

					loginCallback.sign = UserManager.getInstance(getActivity()).getUserInfo().sign;
					loginCallback.logintime = UserManager.getInstance(getActivity()).getUserInfo().loginTime;
					loginCallback.username = UserManager.getInstance(getActivity()).getUserInfo().gid;
					loginCallback.birthday = UserManager.getInstance(getActivity()).getUserInfo().birthday;

					// A birthday of "0" marks the login as not authenticated; any other value,
					// null included, counts as authenticated.
					if ("0".equals(loginCallback.birthday)) {
						loginCallback.isAuthenticated = false;
					} else {
						loginCallback.isAuthenticated = true;
					}

					// The privacy check decides whether success is reported at once or only after
					// the user accepts the notice.
					Map<String, Object> params = new HashMap<>();
					params.put("gameid", TTWAppService.gameid);
					params.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
					params.put("token",  UserManager.getInstance(getActivity()).getUserInfo().loginToken);
					params.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
					OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberGa, params,
							new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
						@Override
						public void onFaild(int code, String errorMsg) {
							// Clears the guard so the user can retry; the sub-account fields
							// already written into UserInfo stay there.
							isToLogin = false;
							makeToastShort(errorMsg);
						}

						@Override
						public void onSuccess(GameUserResult responsePrivacy,int id) {
							// An is_open of 1 shows the notice, with its title and page content
							// taken from the response; any other value completes the login
							// straight away.
							if (responsePrivacy.getIs_open()==1){
								int style_id = getActivity().getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", getActivity().getPackageName());
								final UserPrivacyDialog userDialog=new UserPrivacyDialog(getActivity(),style_id);
								userDialog.setTitleText(responsePrivacy.getTitle());
								userDialog.setWebLoadUrl(responsePrivacy.getContent());
								userDialog.setUserContinueListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// On this path completion runs only from the continue
										// button, and AgreePrivacy runs before any listener is
										// told of success.
										userDialog.dismiss();
										AgreePrivacy();
										onLoginFloatShowListener.loginSuccessFloatEvent(true);
										loginListener.loginSuccess(loginCallback);//回调接口
										// Starts the app service with a login_success extra after
										// the game's callback has run.
										Intent app_intent = new Intent(getActivity(), TTWAppService.class);
										app_intent.putExtra("login_success", "login_success");
										getActivity().startService(app_intent);
										// If the account has no phone, the host activity moves to
										// its binding step instead of closing. The cast requires
										// the host to be SDKLoginActivity.
										if(TextUtils.isEmpty(UserManager.getInstance(getActivity()).getUserInfo().phone)){
											((SDKLoginActivity)getActivity()).goBangding();
										}else {
											getActivity().finish();
										}
									}
								});
								userDialog.show();
							}else{
								// Same completion sequence as the continue button, run immediately
								// because no notice is required.
								onLoginFloatShowListener.loginSuccessFloatEvent(true);
								loginListener.loginSuccess(loginCallback);//回调接口
								Intent app_intent = new Intent(getActivity(), TTWAppService.class);
								app_intent.putExtra("login_success", "login_success");
								getActivity().startService(app_intent);
								if(TextUtils.isEmpty(UserManager.getInstance(getActivity()).getUserInfo().phone)){
									((SDKLoginActivity)getActivity()).goBangding();
								}else {
									getActivity().finish();
								}
							}
						}
					});
				} catch (Exception e) {

				}
			}
		});
	}
	
	/**
	 * Renders the enclosing fragment's mData, so it follows each replacement of that field without
	 * being rebuilt. Tapping a row's name opens the add dialog for that gid, and tapping its enter
	 * area starts a login.
	 */
	public class SmallAccountAdapter extends RecyclerView.Adapter<SmallAccountAdapter.SmallAccountViewHolder>{

		private Context mContext;
		
		public SmallAccountAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public SmallAccountViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int i) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(mContext.getResources().getIdentifier("item_samll_account", "layout", mContext.getPackageName()), viewGroup, false);
			return new SmallAccountViewHolder(view);
		}

		@Override
		public void onBindViewHolder(SmallAccountViewHolder viewHolder, final int i) {
			viewHolder.tvName.setText(mData.get(i).getNickname());
			// A non-empty login time labels the row as last used. The label is cleared otherwise,
			// because a recycled holder would keep its old text.
			if(!TextUtils.isEmpty(mData.get(i).getLogin_time())){
				viewHolder.tvEnterGame.setText("上次使用");
			}else{
				viewHolder.tvEnterGame.setText("");
			}
			viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style",getActivity().getPackageName());
					// Passing the row's gid opens the dialog for an existing sub-account, whereas
					// the header button passes an empty gid.
					SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), mData.get(i).getGid(), style_id);
					smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialogInterface,
								int keyCode, KeyEvent keyEvent) {
							// Returning false leaves every key, back included, to the dialog's
							// default handling.
							return false;
						}
					});
					smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
						
						@Override
						public void okButtonClick() {
							// Reloading with flag 2 keeps the current adapter and only notifies
							// it.
							getAccountList(2);
						}
						
						@Override
						public void cancelButtonClick() {
						}
					});
					smallAccountAddDialog.show();
				}
			});
			viewHolder.relEnterGame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Taps are ignored while a login is in flight and after one has succeeded.
					if(!isToLogin){
						postUserLogin(mData.get(i).getGid());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Uses the outer list's size, so the count follows each response.
			return mData.size();
		}

		/**
		 * Resolves its three views by resource name once per holder, and binding then reuses them.
		 */
		public class SmallAccountViewHolder extends RecyclerView.ViewHolder{
			public TextView tvName;
			public TextView tvEnterGame;
			public View relEnterGame;
			public SmallAccountViewHolder(View itemView) {
				super(itemView);
				tvName = itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_name", "id", mContext.getPackageName()));
				tvEnterGame = itemView.findViewById(mContext.getResources().getIdentifier("tv_small_account_enter_game", "id", mContext.getPackageName()));
				relEnterGame = itemView.findViewById(mContext.getResources().getIdentifier("rel_item_small_account", "id", mContext.getPackageName()));
			}
			
		}
	}
	
	/**
	 * Compares the clicked view's id with each control in turn. The checks are separate ifs, so a
	 * view matching more than one branch runs each of them.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == tvToClient.getId()){
			Intent intent = new Intent();
			// Launches the companion app with FLAG_ACTIVITY_NEW_TASK when its package is
			// installed; otherwise opens a web page through ACTION_VIEW.
			if(Util.checkPackage(getActivity(), "com.upgadata.up7723")){
				intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				Uri uri = Uri.parse("http://www.gamebox.example");
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}

		// Logout hands control back to the host activity's login screen, so the host must be
		// SDKLoginActivity.
		if(v.getId() == tvLogout.getId()){
			((SDKLoginActivity)getActivity()).goLogin();
		}
		
		// The chooser label and the help icon open the same hint dialog.
		if(v.getId() == tvChoseAccount.getId()||v.getId() == ivProblem.getId()){
			int style_id = getActivity().getResources().getIdentifier("BzsdkDialogThemeTransparent", "style",getActivity().getPackageName());
			SmallAccountHintDialog smallAccountHintDialog = new SmallAccountHintDialog(getActivity(),style_id);
			smallAccountHintDialog.show();
		}
		
		// An empty gid opens the dialog to create a new sub-account, and confirming it reloads the
		// list with flag 2.
		if(v.getId() == tvNewAccount.getId()||v.getId() == ivNewAccount.getId()){
			int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style",getActivity().getPackageName());
			SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), "", style_id);
			smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent keyEvent) {
					return false;
				}
			});
			smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
				
				@Override
				public void okButtonClick() {
					getAccountList(2);
				}
				
				@Override
				public void cancelButtonClick() {
				}
			});
			smallAccountAddDialog.show();
		}
	}
}
