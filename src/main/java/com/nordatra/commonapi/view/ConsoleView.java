/*
 * Shows console-style output in a scrolling view: text from printf and printfln accumulates in a
 * buffer, and after every append the whole buffer is copied into the inflated TextView, while
 * clear empties both.
 */
package com.nordatra.commonapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordatra.phonecommon.R;

/**
 * 
 * 模拟控制台输出的View
 *
 */
public class ConsoleView extends ScrollView{
    private TextView textView;
    /**
     * Holds everything printed since the last clear; refreshText always shows its full contents,
     * not just the newest piece.
     */
    private StringBuffer text = new StringBuffer();

    public ConsoleView(Context context){
        // Passes null attributes on to the two-argument constructor.
        this(context, null);
    }
    
    public ConsoleView(Context context, AttributeSet attrs, int t){
        super(context, attrs, t);
        LayoutInflater.from(context).inflate(R.layout.console_view, this);
        textView = (TextView)findViewById(R.id.tvConsole);
    }

    /**
     * Inflates the layout and binds textView; the other constructors also inflate it.
     */
    public ConsoleView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        LayoutInflater layoutInflater
                = (LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.console_view, this);
        textView = (TextView)findViewById(R.id.tvConsole);
    }

    public void printf(final String text){
        this.text.append(text);
        refreshText();
    }

    public void printfln(final String text){
    	this.text.append(text);
    	this.text.append("\n");
        refreshText();
    }
    
    public void clear(){
    	// A fresh buffer is swapped in, and refreshText reads the field, so later prints start
    	// from empty.
    	this.text = new StringBuffer();
    	this.textView.setText("");
    }
    
    private void refreshText(){
        textView.setText(text.toString());
    }


}
