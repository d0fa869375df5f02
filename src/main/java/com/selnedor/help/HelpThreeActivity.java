/*
 * Help menu with four buttons. Each button opens HelpContentActivity with a different "helpType"
 * extra ("help_reminder", "help_message", "help_voice" or "example_voice"), and that value picks
 * the page shown there. The title bar's right button is hidden, and its left button closes the
 * screen.
 */
package com.selnedor.help;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class HelpThreeActivity extends BaseActivity3 implements View.OnClickListener
{
    private final String TAG = "HelpActivity";
    private Resources resources;	
    
    View reminderButton, messageButton, voiceButton, exampleVoiceButton;
    sxbTitleBarView titleBar;
    
    public HelpThreeActivity()
    {
        super("ABOUT_CONTENT_TEXT_SIZE");
    }
	
    /**
     * The view id picks the helpType. A click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        
        switch(v.getId())
        {
            case R.id.help_reminder_btn:
                {
                    Intent intent = new Intent(this, HelpContentActivity.class);
                    intent.putExtra("helpType", "help_reminder");
                    startActivity(intent);
                }
                break;
            case R.id.help_message_btn:
                {
                    Intent intent = new Intent(this, HelpContentActivity.class);
                    intent.putExtra("helpType", "help_message");
                    startActivity(intent);
                }
                break;
            case R.id.help_voice_btn:
                {
                    Intent intent = new Intent(this, HelpContentActivity.class);
                    intent.putExtra("helpType", "help_voice");
                    startActivity(intent);
                }
                break;
            case R.id.example_voice_btn:
            {
                Intent intent = new Intent(this, HelpContentActivity.class);
                intent.putExtra("helpType", "example_voice");
                startActivity(intent);
            }
            break;
        }		
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_three);
        mContext = this;
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.help_title));
        titleBar.hideRightButton();
        resources = getResources();

        // Buttons are bound before the font scaling calls that follow.
        bindButtons();
        
        scaleFontSize(titleBar);
        super.initScaleFontSize();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
        
    /**
     * All four buttons share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindButtons()
    {
        reminderButton = findViewById(R.id.help_reminder_btn);
        messageButton = findViewById(R.id.help_message_btn);
        voiceButton = findViewById(R.id.help_voice_btn);
        exampleVoiceButton = findViewById(R.id.example_voice_btn);
        reminderButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        exampleVoiceButton.setOnClickListener(this);
    }
    
    /**
     * Puts the text on the custom title bar rather than on the window title.
     */
    @Override
    public void setTitle(String title)
    {
        titleBar.setTitle(title);
    }
    
    /**
     * The left button closes the menu; no other title bar event is handled here.
     */
    com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener()
	{
		@Override
		public void onLeftClick()
		{
			finish();
		}
	};
   
}
