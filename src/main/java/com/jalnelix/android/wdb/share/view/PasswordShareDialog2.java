/*
 * Shows a content text above one row of text-share icons in a bottom, full-screen DialogFragment,
 * and finishes its host activity whenever the dialog goes away. newInstance builds the icons from
 * a ShareTextPanelBean, and setContentStr must be called before onCreateView for the text to
 * appear. Icon taps report the Integer share type to the listener and then dismiss, while the
 * cancel views and the back key only dismiss. onDismiss then notifies the switch listener, if one
 * is set, and finishes the activity.
 */
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.wdb.share.R;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.panel.ShareTextPanelBean;
import com.jalnelix.android.wdb.share.util.ShareItemFactory;

import java.util.ArrayList;
import java.util.List;

import share.panel.PasswordSharePanel;

public class PasswordShareDialog2 extends DialogFragment implements View.OnClickListener{
  private TextView contentTv;
  private View view;
  private ShareDialog.ShareItem[] mShareItemsArray;
  private ShareItemScrollView thirdLine;
  private String contentStr;
  protected PasswordSharePanel.PasswordShareListener mListener;
  private WDBShareManager.PanelSwitchListener mSwitchListener;

  public PasswordShareDialog2() {
    super();
  }

  /**
   * Returns null instead of a fragment when the factory yields no items, so callers must check the
   * result.
   */
  public static PasswordShareDialog2 newInstance(ShareTextPanelBean bean) {
    PasswordShareDialog2 fragment = new PasswordShareDialog2();
    ShareDialog.ShareItem[] shareItems = ShareItemFactory.getTextShareItems(bean, true);
    if(shareItems == null){
      return null;
    }
    fragment.mShareItemsArray = shareItems;
    return fragment;
  }

  public void setListener(PasswordSharePanel.PasswordShareListener listener) {
    mListener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Uses the same bottom-to-top dialog style as NewShareDialog.
    return new Dialog(getActivity(), com.fenvolin.weidian.buyer.R.style.wdb_dialog_bottom2top);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.wdb_password_share_dialog, container, false);
    thirdLine = view.findViewById(R.id.third_app_line);
    contentTv = view.findViewById(R.id.content);
    // The text is read only here, so setting it after the view exists does not update contentTv;
    // null or empty gives an empty label, and anything else is trimmed.
    if(!TextUtils.isEmpty(contentStr)){
      contentTv.setText(contentStr.trim());
    }else{
      contentTv.setText("");
    }
    // Null entries are dropped and the row is hidden if none remain; with a null array the row
    // keeps its layout visibility.
    if(mShareItemsArray != null){
      List<ShareDialog.ShareItem> shareItems = new ArrayList<>();
      for(ShareDialog.ShareItem item : mShareItemsArray){
        if (item == null) {
          continue;
        }
        shareItems.add(item);
      }
      if (!shareItems.isEmpty()) {
        thirdLine.setVisibility(View.VISIBLE);
        thirdLine.setShareItems(shareItems, this);
      } else {
        thirdLine.setVisibility(View.GONE);
      }
    }

    view.findViewById(R.id.cancel_view).setOnClickListener(this);
    view.findViewById(R.id.cancel_btn).setOnClickListener(this);
    return view;
  }

  public void setContentStr(String contentStr) {
    this.contentStr = contentStr;
  }

  public void setSwitchListener(WDBShareManager.PanelSwitchListener listener) {
    mSwitchListener = listener;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The window is set up here because the dialog from onCreateDialog exists by this point.
    setupWindow();
  }

  private void setupWindow(){
    Window window = getDialog().getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Every dismissal, share taps included, finishes the host activity; a switch listener, when
    // set, is told first.
    if(mSwitchListener == null){
      finish();
      return;
    }
    mSwitchListener.onPanelDismiss();
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key and dismisses, which leads through onDismiss to finishing the
        // activity; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismiss();
          return true;
        } else {
          return false; // 默认返回 false
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Cancel taps dismiss without notifying mListener.
    if (id == R.id.cancel_view || id == R.id.cancel_btn) {
      dismiss();
      return;
    }
    // Share icons must carry their Integer type as the tag.
    int shareType = (Integer) v.getTag();

    if (mListener != null) {
      mListener.onShare(shareType);
    }
    dismiss();
  }

  private void finish(){
    // Does nothing once the fragment is no longer attached to an activity.
    if(getActivity() != null) {
      getActivity().finish();
    }
  }
}
