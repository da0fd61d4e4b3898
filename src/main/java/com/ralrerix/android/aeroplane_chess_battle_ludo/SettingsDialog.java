/*
 * Popup where the player picks a difficulty and a take-off option, writing each choice straight
 * into the StartMenuActivity fields difficulty and takeOffIndex. Each group of three buttons gets
 * click listeners that set the field and ask the activity's updateThreeButtons to highlight the
 * chosen button. The same call runs once during setup to show the current value. Choices take
 * effect on click; the OK button only dismisses.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SettingsDialog extends Dialog {

    /**
     * Set only by the three-argument constructor; onCreate reads it in both button groups, so that
     * constructor is the one to use before showing the dialog.
     */
    private StartMenuActivity activity;
    
    public SettingsDialog(Context context) {
        super(context);
    }

    public SettingsDialog(Context context, int theme, StartMenuActivity act) {
        super(context, theme);
        this.activity = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_popup);
        
        // initial difficulty button
        setDifficultyButtons();
        setTakeOffNumbersButtons();
        
        // confirm button
        Button btnOK = (Button)findViewById(R.id.btn_settings_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        			dismiss();
        	}
        });
    }
    
    /**
     * difficulty is kept as 1..3 while updateThreeButtons takes a 0-based index, hence
     * difficulty-1; e.g. pressing the third button stores 3 and highlights index 2.
     */
    private void setDifficultyButtons() {
        // The buttons are final so the anonymous listeners can capture them and pass all three on
        // each click.
        final Button btnDifficulty1 = (Button)findViewById(R.id.btn_difficulity_1);
        final Button btnDifficulty2 = (Button)findViewById(R.id.btn_difficulity_2);
        final Button btnDifficulty3 = (Button)findViewById(R.id.btn_difficulity_3);
        
        
        btnDifficulty1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.difficulty = 1;
        		activity.updateThreeButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, activity.difficulty-1);
        	}
        });
        btnDifficulty2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.difficulty = 2;
        		activity.updateThreeButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, activity.difficulty-1);
        	}
        });
        btnDifficulty3.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.difficulty = 3;
        		activity.updateThreeButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, activity.difficulty-1);
        	}
        });
        
        // update the buttons according to current selected index
        activity.updateThreeButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, activity.difficulty-1);
    }
    
    /**
     * takeOffIndex is already 0-based (0..2), so it goes to updateThreeButtons unchanged.
     */
    private void setTakeOffNumbersButtons() {
        final Button btnTo1 = (Button)findViewById(R.id.btn_takeoff_1);
        final Button btnTo2 = (Button)findViewById(R.id.btn_takeoff_2);
        final Button btnTo3 = (Button)findViewById(R.id.btn_takeoff_3);
        
        btnTo1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.takeOffIndex = 0;
        		activity.updateThreeButtons(btnTo1, btnTo2, btnTo3, activity.takeOffIndex);
        	}
        });
        btnTo2.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.takeOffIndex = 1;
        		activity.updateThreeButtons(btnTo1, btnTo2, btnTo3, activity.takeOffIndex);
        	}
        });
        btnTo3.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		activity.takeOffIndex = 2;
        		activity.updateThreeButtons(btnTo1, btnTo2, btnTo3, activity.takeOffIndex);
        	}
        });
        
        // Highlights the activity's current value, so reopening the dialog shows the last choice.
        activity.updateThreeButtons(btnTo1, btnTo2, btnTo3, activity.takeOffIndex);
    }
    
    
}
