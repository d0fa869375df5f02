/*
 * Shows the user dialogs about the offline speech recognition component, built from string
 * resources read through the context given to the constructor. install() and Setinstall() each ask
 * whether to fetch the component. On confirm, the dialog is dismissed and the URL that
 * SpeechUtility reports is opened with an ACTION_VIEW intent via processInstall. Noinstall,
 * NoNetinstall, NoDownContinue and Haveinstall reuse the same custom layout with the cancel button
 * hidden and only inform the user. Every method needs mContext and mresources, so an instance is
 * usable only after construction with a context that can host dialogs and start activities.
 */
package com.telvovio.RaiSound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.selnedor.base.ScaleBaseActivity;
import com.cyrorel.assistant.R;

public class ApkInstaller extends ScaleBaseActivity {
    /**
     * Context that every dialog builder and the browse intent are created from; mresources is
     * taken from it once in the constructor.
     */
    private Context mContext;
    private Resources mresources;
    /**
     * Scratch holder for each label in install(). Reassigning it later does not change text
     * already passed to the builder, because each builder call receives the String reference it
     * held at that moment.
     */
    private String msg;
    
    public ApkInstaller(Context context) {
        mContext = context;
        mresources=mContext.getResources();
    }

    /**
     * Builds a standard AlertDialog: message, title, a confirm button that opens the component
     * URL, and a refuse button that only dismisses.
     */
    public void install() {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            msg=mresources.getString(R.string.not_start_offline_recognize_set_later);
            builder.setMessage(msg);
            msg=mresources.getString(R.string.downLocalXF_Recognizelib);
            builder.setTitle(msg);
            msg=mresources.getString(R.string.offline_recognize_confirm);
            builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The URL is read when the button is clicked, not when the dialog is built, so
                    // it reflects SpeechUtility's state at click time.
                    String url = SpeechUtility.getUtility().getComponentUrl();
                    String assetsApk="SpeechService.apk";
                    processInstall(mContext, url, assetsApk);
                }
            });

            msg=mresources.getString(R.string.offline_recognize_refuse);
            builder.setNegativeButton(msg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });

            // Nothing appears until here; create() turns the configured builder into a dialog and
            // show() displays it.
            builder.create().show();
    }


    /**
     * Parses the URL into a Uri and starts whatever activity handles ACTION_VIEW for it, always
     * returning true. If no activity can handle the intent, startActivity throws
     * ActivityNotFoundException, and nothing here catches it.
     */
    private boolean processInstall(Context context,
            String url,String assetsApk) {

            // open the component download page
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
         return true;
    }
    /**
     * Same offer as install(), but drawn with the offline_recognize_voice_dialog layout instead of
     * the builder's standard views.
     */
    public void Setinstall() {
        final AlertDialog mAlertdialog = new AlertDialog.Builder(mContext).create();  
        // show() must come before setContentView: AlertDialog installs its own layout when first
        // shown, and setting the window content afterwards replaces that layout with the custom
        // one.
        mAlertdialog.show();  
        Window window = mAlertdialog.getWindow();  
        window.setContentView(R.layout.offline_recognize_voice_dialog);  
        // These ids must exist in the custom layout. Otherwise findViewById returns null and the
        // setText calls below throw NullPointerException.
        TextView title=(TextView) window.findViewById(R.id.title);
        TextView content=(TextView) window.findViewById(R.id.content);
        Button start_btn=(Button) window.findViewById(R.id.start_btn);
        Button cancel_btn=(Button) window.findViewById(R.id.cancel_btn);
        title.setText(mresources.getString(R.string.downLocalXF_Recognizelib));
        content.setText(mresources.getString(R.string.start_offlinerecognize_method));
        start_btn.setText(mresources.getString(R.string.offline_recognize_confirm));
        cancel_btn.setText(mresources.getString(R.string.offline_recognize_refuse));
        // Confirm dismisses first, then opens the component URL exactly as install() does.
        start_btn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 mAlertdialog.dismiss();
            		 String url = SpeechUtility.getUtility().getComponentUrl();
            		 String assetsApk="SpeechService.apk";
            		 processInstall(mContext, url, assetsApk);
                
             }
        });
        // Cancel only closes the dialog; no download page is opened.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
           	 mAlertdialog.dismiss();

            }
       });
     
 }
    /**
     * Information-only dialog. The cancel button is set to GONE, so it takes no space and the
     * single confirm button just dismisses.
     */
    public void Noinstall() {
        
        final AlertDialog mAlertdialog = new AlertDialog.Builder(mContext).create();  
        mAlertdialog.show();  
        Window window = mAlertdialog.getWindow();  
        window.setContentView(R.layout.offline_recognize_voice_dialog);  
        TextView title=(TextView) window.findViewById(R.id.title);
        TextView content=(TextView) window.findViewById(R.id.content);
        Button start_btn=(Button) window.findViewById(R.id.start_btn);
        Button cancel_btn=(Button) window.findViewById(R.id.cancel_btn);
        title.setText(mresources.getString(R.string.not_downLocalXF_Recognizelib));
        content.setText(mresources.getString(R.string.not_net_start_offlinerecognize_set));
        start_btn.setText(mresources.getString(R.string.confirm_Recognizelib));
        cancel_btn.setVisibility(View.GONE);
        start_btn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 mAlertdialog.dismiss();
                
             }
        });
     
 }
    /**
     * Same one-button layout as Noinstall, with network-error texts.
     */
    public void NoNetinstall() {
        
        final AlertDialog mAlertdialog = new AlertDialog.Builder(mContext).create();  
        mAlertdialog.show();  
        Window window = mAlertdialog.getWindow();  
        window.setContentView(R.layout.offline_recognize_voice_dialog);  
        TextView title=(TextView) window.findViewById(R.id.title);
        TextView content=(TextView) window.findViewById(R.id.content);
        Button start_btn=(Button) window.findViewById(R.id.start_btn);
        Button cancel_btn=(Button) window.findViewById(R.id.cancel_btn);
        title.setText(mresources.getString(R.string.net_error));
        content.setText(mresources.getString(R.string.wrong_net_connect_enable));
        start_btn.setText(mresources.getString(R.string.confirm_Recognizelib));
        cancel_btn.setVisibility(View.GONE);
        start_btn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 mAlertdialog.dismiss();
               
             }
        });
     
 }
    /**
     * Same one-button layout, with texts about the local recognition resources not being
     * downloaded.
     */
    public void NoDownContinue() {
        
        final AlertDialog mAlertdialog = new AlertDialog.Builder(mContext).create();  
        mAlertdialog.show();  
        Window window = mAlertdialog.getWindow();  
        window.setContentView(R.layout.offline_recognize_voice_dialog);  
        TextView title=(TextView) window.findViewById(R.id.title);
        TextView content=(TextView) window.findViewById(R.id.content);
        Button start_btn=(Button) window.findViewById(R.id.start_btn);
        Button cancel_btn=(Button) window.findViewById(R.id.cancel_btn);
        title.setText(mresources.getString(R.string.not_downLocal_recognize_resourcelib));
        content.setText(mresources.getString(R.string.not_downLocal__recogninze_resource));
        start_btn.setText(mresources.getString(R.string.confirm_Recognizelib));
        cancel_btn.setVisibility(View.GONE);
        start_btn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 mAlertdialog.dismiss();
               
             }
        });
     
 }
    /**
     * Same one-button layout. Title and content are set from the same string resource, so both
     * show identical text.
     */
    public void Haveinstall() {
        
        final AlertDialog mAlertdialog = new AlertDialog.Builder(mContext).create();  
        mAlertdialog.show();  
        Window window = mAlertdialog.getWindow();  
        window.setContentView(R.layout.offline_recognize_voice_dialog);  
        TextView title=(TextView) window.findViewById(R.id.title);
        TextView content=(TextView) window.findViewById(R.id.content);
        Button start_btn=(Button) window.findViewById(R.id.start_btn);
        Button cancel_btn=(Button) window.findViewById(R.id.cancel_btn);
        title.setText(mresources.getString(R.string.have_enabled_offline_recognize));
        content.setText(mresources.getString(R.string.have_enabled_offline_recognize));
        start_btn.setText(mresources.getString(R.string.confirm_Recognizelib));
        cancel_btn.setVisibility(View.GONE);
        start_btn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 mAlertdialog.dismiss();
               
             }
        });
     
 }
}
