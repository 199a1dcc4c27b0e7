/*
 * Static helpers that build, configure and show the app's dialogs, plus guarded show and dismiss
 * wrappers for existing dialogs. Most factory methods follow one pattern: create a dialog, set its
 * title, message and buttons from string resources or literal text, call show() inside a try block
 * that prints any exception, and return the dialog. Callers react through the click or dismiss
 * listeners they pass in. No state is kept between calls. The generic showDialog and dismissDialog
 * overloads do nothing when the hosting Activity is finishing.
 */
package com.minonix.aklpudding.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ChoiceWifiDialog;
import com.minonix.aklpudding.dialog.ConfigWifiFailedDialog;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.dialog.DeviceOfflineDialog;
import com.minonix.aklpudding.dialog.DeviceSettingDialog;
import com.minonix.aklpudding.dialog.HomeSkillDialog;
import com.minonix.aklpudding.dialog.IKnowDialog;
import com.minonix.aklpudding.dialog.InputDialog;
import com.minonix.aklpudding.dialog.NotifyDialog;

import java.util.List;

public class DialogUtil {
	
	/**
	 * 显示设备设置对话框
	 * @param context
	 * @return
	 */
	public static DeviceSettingDialog showDeviceSettingDialog(Context context, boolean isMaster) {
		// The dialog starts as null and is built inside the try. If the constructor throws, the
		// caller receives null. If only show() fails, the caller receives the constructed dialog.
		DeviceSettingDialog dialog = null;
		try {
			dialog = new DeviceSettingDialog(context, isMaster);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 首页技能对话框
	 * @param context
	 * @return
	 */
	public static Dialog showHomeSkillDialog(Context context) {
		// Same null-or-dialog result as above, returned under the plain Dialog type.
		HomeSkillDialog dialog = null;
		try {
			dialog = new HomeSkillDialog(context);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 版本更新对话框
	 * @param activity
	 * @return
	 */
	public static Dialog showNewVersionDialog(Activity activity, String updateMsg,
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		// Construction sits outside the try, so a constructor exception reaches the caller.
		// Failures while configuring or showing are only printed, and the dialog is still
		// returned.
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setDismissIsCancel(true);
			dialog.setTitle(R.string.new_version_dialog_title);
			dialog.setMessage(updateMsg);
			dialog.setConfirm(R.string.butn_download, confirmListener);
			dialog.setCancel(R.string.butn_cancel, cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 重启大屏设备提示框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static CustomDialog showRestartMasterDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener, String deviceName) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.restart_master_device);
			// deviceName fills the format argument of restart_master_content through
			// Resources.getString(int, Object...).
			dialog.setMessage(activity.getResources().getString(
					R.string.restart_master_content, deviceName));
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			// Passing null means no caller callback is attached to the cancel button.
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 删除大屏对话框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static CustomDialog showDeleteMasterDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener, String deviceName) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.del_master_title);
			// The name is wrapped in double quotes before formatting. For example, Kitchen becomes
			// "Kitchen", and a null name becomes "null" because of string concatenation.
			dialog.setMessage(activity.getResources().getString(R.string.del_master_content, 
					"\"" + deviceName + "\""));
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 清除消息对话框
	 * @param activity
	 * @param confirmListener
	 * @param cancelListener
	 * @return
	 */
	public static CustomDialog showManagerDeleMaster(Activity activity,
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.clear_message_title);
			// Activity.getString is the short form of getResources().getString used in the methods
			// above.
			dialog.setMessage(activity.getString(R.string.clear_message_content));
			dialog.setConfirm(R.string.clear, confirmListener);
			dialog.setCancel(R.string.butn_cancel, cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 清除缓存数据 对话框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static CustomDialog showClearCacheDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.clear_cache_title);
			// This uses the resource-id overload of setMessage instead of a formatted string.
			dialog.setMessage(R.string.clear_cache_content);
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 代理绑定设备请求 对话框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static CustomDialog showProcBindRequestDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener, 
			DialogInterface.OnClickListener cancelListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.proc_bind_request_title);
			dialog.setMessage(R.string.proc_bind_request_content);
			// The buttons use dedicated accept and reject labels, so cancelListener is the path
			// taken when the request is rejected.
			dialog.setConfirm(R.string.proc_bind_request_confirm, confirmListener);
			dialog.setCancel(R.string.proc_bind_request_reject, cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 退出登录对话框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static CustomDialog showLogoutDialog(Activity activity, DialogInterface.OnClickListener confirmListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.logout_title);
			dialog.setMessage(R.string.logout_content);
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 未发现设备或配网失败对话框
	 * @param context
	 * @param confirmListener
	 * @param cancelListener
	 * @return
	 */
	public static CustomDialog showDeivceSearchFailedDialog(
			Context context, DialogInterface.OnClickListener confirmListener, 
			DialogInterface.OnClickListener cancelListener) {
		// This method takes a plain Context instead of an Activity, so it can be called from
		// callers that hold no Activity.
		CustomDialog dialog = new CustomDialog(context);
		try {
			dialog.setTitle(R.string.search_device_failed_title);
			dialog.setMessage(R.string.search_device_failed_content);
			dialog.setConfirm(R.string.search_device_failed_butn_confirm, confirmListener);
			dialog.setCancel(R.string.search_device_failed_butn_cancel, cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 配置Wifi 对话框
	 * @param activity
	 * @param confirmListener
	 * @param list
	 * @param ssid
	 * @return
	 */
	public static ChoiceWifiDialog showConfigWifiDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener,
			List<ScanResult> list, String ssid) {
		// The scan results and the current SSID go to the constructor. Because construction is
		// outside the try, a constructor exception propagates to the caller.
		ChoiceWifiDialog dialog = new ChoiceWifiDialog(activity, list, ssid);
		try {
			dialog.setConfirm(confirmListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 配置Wifi失败 对话框
	 * @param activity
	 * @param cancelListener
	 * @param confirmListener
	 * @param skipListener
	 * @return
	 */
	public static ConfigWifiFailedDialog showConfigWifiFailedDialog(
			Activity activity, DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener skipListener) {
		ConfigWifiFailedDialog dialog = new ConfigWifiFailedDialog(activity);
		try {
			// With setCancelable(false), the back key cannot close the dialog, so it is closed
			// through one of its three wired buttons.
			dialog.setCancelable(false);
			dialog.setConfirm(confirmListener);
			dialog.setCancel(cancelListener);
			dialog.setSkip(skipListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 更新备注
	 * @param activity
	 * @param inputText
	 * @param confirmListener
	 * @return
	 */
	public static InputDialog showUpdateRemarkDialog(Activity activity, 
			String inputText, boolean isMyName, DialogInterface.OnClickListener confirmListener) {
		InputDialog dialog = new InputDialog(activity);
		// When isMyName is true the title is change_my_name, otherwise remark_dialog_title. The
		// hint and buttons are the same in both cases.
		int resId = isMyName ? R.string.change_my_name : R.string.remark_dialog_title;
		try {
			dialog.setTitle(resId);
			dialog.setHint(R.string.remark_dialog_hint);
			// The input field is pre-filled with the current text so the user edits it rather than
			// retyping it.
			dialog.setInput(inputText);
			dialog.setConfirm(R.string.butn_save, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 更新用户昵称
	 * @param activity
	 * @param inputText
	 * @param confirmListener
	 * @return
	 */
	public static InputDialog showUpdateNameDialog(Activity activity, 
			String inputText, DialogInterface.OnClickListener confirmListener) {
		InputDialog dialog = new InputDialog(activity);
		try {
			dialog.setTitle(R.string.user_name_dialog_title);
			dialog.setHint(R.string.user_name_dialog_hint);
			dialog.setInput(inputText);
			dialog.setConfirm(R.string.butn_save, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 确认手机号
	 * @param activity
	 * @param phone
	 * @param confirmListener
	 * @return
	 */
	public static Dialog showConfirmPhoneNumberDialog(Activity activity, 
			String phone, DialogInterface.OnClickListener confirmListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.phone_dialog_title);
			// The phone number is formatted into phone_dialog_content so the user sees the exact
			// number to confirm.
			dialog.setMessage(activity.getString(R.string.phone_dialog_content, phone));
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 未搜索到大屏对话框
	 * @param activity
	 * @param confirmListener
	 * @param cancelListener
	 * @return
	 */
	public static Dialog showNotSearchedMasterDialog(Activity activity, int resId,
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		// The constructor already receives the title, content, image resource id and two button
		// labels. The setters below set the title and content again and attach the listeners.
		NotifyDialog dialog = new NotifyDialog(activity, 
				activity.getString(R.string.not_searched_master_dialog_title),
				activity.getString(R.string.not_searched_master_dialog_content), resId,
				activity.getString(R.string.butn_retry), 
				activity.getString(R.string.not_searched_master_dialog_scan));
		try {
			dialog.setTitle(R.string.not_searched_master_dialog_title);
			dialog.setMessage(R.string.not_searched_master_dialog_content);
			// The scan label is paired with confirmListener and the retry label with
			// cancelListener, matching the order of the labels given to the constructor.
			dialog.setConform(activity.getString(R.string.not_searched_master_dialog_scan), confirmListener);
			dialog.setCancel(activity.getString(R.string.butn_retry), cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 跳过配置网络
	 * @param activity
	 * @return
	 */
	public static Dialog showConfirmSkipConfigNetworkDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle(R.string.skip_config_network_dialog_title);
			dialog.setMessage(R.string.skip_config_network_dialog_content);
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

    /**
     * 展示成员被移除设备时的对话框
     * @param activity
     * @param content
     * @param listener
     */
    public static void showRemoveMemberDialog(
            Activity activity, String content,
            DialogInterface.OnDismissListener listener) {
        try {
            // Construction is inside the try and nothing is returned, so the caller's only hook is
            // the dismiss listener.
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setDismissIsCancel(true);
            dialog.setTitle(R.string.title_notify_t);
            dialog.setMessage(content);
            // The label is read through GlobalApplication.mApp rather than the activity. The click
            // listener is null, so the dismiss listener below is the only callback.
            dialog.setConfirm(GlobalApplication.mApp.getString(R.string.butn_confirm),
                    null);
            // The dismiss listener runs however the dialog closes, not only after the confirm
            // button is pressed.
            dialog.setOnDismissListener(listener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 展示大屏离线对话框
	 * @param activity
	 */
	public static void showOfflineDialog(final Activity activity) {
		try {
			// The dialog is final so that the anonymous click listener can dismiss it.
			final DeviceOfflineDialog dialog = new DeviceOfflineDialog(activity);
			dialog.setTitle(R.string.title_master_state_offline);
			dialog.setConfirm(R.string.butn_restart, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// The restart button opens the first Wi-Fi configuration screen with argument
					// 2, then dismisses the dialog.
					IntentUtil.startConfigWifiFirstActivity(activity, 2);
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 展示配置网络提示对话框
	 * @param activity
	 */
	public static void showConfigNetworkDialog(final Activity activity, String title, String content, 
			int resId, String cancel, final Runnable runnable) {
		try {
			// The first button label is null and the cancel text is passed as the last label, so
			// at most one button label is supplied.
			final NotifyDialog dialog = new NotifyDialog(activity, title,
					content, resId, null, cancel);
			// A click listener is attached only when cancel text is present. With null or empty
			// text, no button handler is registered here.
			if (!TextUtils.isEmpty(cancel)) {
				dialog.setConform(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialog.dismiss();
					}
				});
			}
			dialog.show();
			// The dismiss listener runs the runnable on every dismissal, whether from the button
			// or otherwise. A null runnable is skipped.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示我知道了对话框
	 * @param activity
	 * @param title
	 * @param content
	 * @param cancel
	 * @param runnable
	 */
	public static void showIKnowDialog(final Activity activity, String title,
			String content, String cancel, final Runnable runnable) {
		try {
			final IKnowDialog dialog = new IKnowDialog(activity);
			dialog.setTitle(title);
			dialog.setMessage(content);
			// The button only dismisses the dialog. Follow-up work is left to the dismiss
			// listener, so it runs exactly when the dialog closes.
			dialog.setCancel(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialog.dismiss();
				}
			});
			dialog.show();
			// As in showConfigNetworkDialog, the listener is set after show() and runs the
			// optional runnable on any dismissal.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * wifi 密码为空对话框
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static Dialog showWifiPwdIsNullDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			// The title and message are literal text rather than string resources, unlike most
			// methods here.
			dialog.setTitle("提示");
			dialog.setMessage("Wifi密码为空,继续配置？");
			dialog.setConfirm(R.string.butn_confirm, confirmListener);
			dialog.setCancel(R.string.butn_cancel, null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * Offers two choices when the user never hears the device's ready prompt. Confirm leads to the
	 * other connection methods, and cancel means the prompt was heard.
	 */
	public static Dialog showResendFailDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener, 
			DialogInterface.OnClickListener cancelListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			dialog.setTitle("始终听不到提示");
			dialog.setMessage("如布丁一直不提示布丁已准备好连接网络，请点击'其他方法'试一试");
			dialog.setConfirm("其他方法", confirmListener);
			dialog.setCancel("听到了", cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * 引导升级App弹窗
	 * @param activity
	 * @param confirmListener
	 * @return
	 */
	public static Dialog showGuideUpdateAppDialog(Activity activity,
			DialogInterface.OnClickListener confirmListener, 
			DialogInterface.OnClickListener cancelListener) {
		CustomDialog dialog = new CustomDialog(activity);
		try {
			// The title, message and both button labels are literal text. Confirm means upgrade
			// now and cancel means later.
			dialog.setTitle("布丁学会新技能啦");
			dialog.setMessage("升级新版本，立即体验");
			dialog.setConfirm("去升级喽", confirmListener);
			dialog.setCancel("以后再说", cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/** Dialogs */
	
	/**
	 * 展示对话框
	 * @param dialog
	 */
	public static void showDialog(Dialog dialog) {
		// A null dialog is ignored.
		if (dialog != null) {
			// Any Throwable from the checks or from show() is swallowed silently, unlike the
			// factory methods, which print stack traces.
			try {
				Context context = dialog.getContext();
				// Showing goes ahead when the context is null, is not an Activity, or is an
				// Activity that is not finishing. Only a finishing Activity host blocks it.
				if ((context == null)
						|| !(context instanceof Activity)
						|| !((Activity) context).isFinishing()) {
					// A dialog that is already showing is left alone, so repeated calls do not
					// show it twice.
					if (dialog == null || !dialog.isShowing()) {
						dialog.show();
					}
				}
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * 使对话框消失
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		// A null dialog is ignored, matching showDialog(Dialog).
		if (dialog != null) {
			try {
				Context context = dialog.getContext();
				// The same finishing-Activity guard as in showDialog(Dialog) is applied before
				// dismissing.
				if ((context == null) || 
						!(context instanceof Activity)
						|| !((Activity) context).isFinishing()) {
					// Only a showing dialog is dismissed, so calling this on an already closed
					// dialog is a no-op.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Throwable t) {
			}
		}
	}
	
	/**
	 * 展示Dialog被隐藏
	 * 
	 * @param dialogId
	 *            该Dialog的ID
	 */
	public static void showDialog(Activity activity, int dialogId) {
		// Unlike the Dialog overloads, a null activity is rejected with an
		// IllegalArgumentException instead of being ignored.
		if (activity == null) {
			throw new IllegalArgumentException();
		} else if (!activity.isFinishing()) {
			// Activity.showDialog(int) uses the managed-dialog API, in which the Activity creates
			// the dialog via onCreateDialog and keeps it for reuse.
			activity.showDialog(dialogId);
		}
	}

	/**
	 * 隐藏Dialog 但是可以再次展现
	 * 
	 * @param dialogId
	 *            该Dialog的ID
	 */
	public static void dismissDialog(Activity activity, int dialogId) {
		if (activity == null) {
			throw new IllegalArgumentException();
		} else if (!activity.isFinishing()) {
			try {
				// Activity.dismissDialog(int) throws IllegalArgumentException when no managed
				// dialog exists for the id. Catching it makes dismissing an unknown id a no-op,
				// and a dismissed managed dialog stays cached so it can be shown again.
				activity.dismissDialog(dialogId);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
