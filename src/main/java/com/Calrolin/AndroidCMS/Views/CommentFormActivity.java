/*
 * Shows a dialog that collects a display name, email and comment, and posts them as a URL-encoded
 * form tagged with the permalink given at construction. onCreate inflates the layout and wires
 * both buttons. The submit listener runs postData on a background thread, then hands the result
 * back to the UI thread to either dismiss the dialog or re-enable the button and show a toast.
 * postData reads the text fields found in onCreate, so it depends on onCreate having run first.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Calrolin.AndroidCMS.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog for submitting comments
 */
public class CommentFormActivity extends Dialog {
	
	private EditText txtDisplayName;
	private EditText txtEmail;
	private EditText txtComment;
	
	private Button btnSubmit;
	private Button btnCancel;
	
	/**
	 * Sent as the rurl form field; it stays null when the one-argument constructor is used.
	 */
	private String mPermalink;
	
	public CommentFormActivity(Context context) {
		super(context);
	}

	public CommentFormActivity(Context context, String permalink) {
		super(context);
		mPermalink = permalink;
	}
	
	/** Called when the dialog is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_form);
        
        // set up form fields
        txtDisplayName = (EditText) findViewById(R.id.txtDisplayName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtComment = (EditText) findViewById(R.id.txtComment);
        
        // set up buttons
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

		// set up button handlers
		btnSubmit.setOnClickListener(new SubmitListener());
		btnCancel.setOnClickListener(new CancelListener());
        
    }
    
    /**
     * Disabling the clicked button blocks duplicate submissions while a post is in flight; it is
     * re-enabled only when sending fails.
     */
    protected class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// The post runs off the UI thread; the dialog closes once the comment is sent.
			v.setEnabled(false);
			// The Handler is created inside onClick, which runs on the UI thread, so the Runnable
			// posted to it can safely touch views and dismiss the dialog.
			final Handler handler = new Handler();
			new Thread() {
				public void run() {
					// postData blocks on network I/O, which is why it runs on this thread instead
					// of in onClick.
					final boolean sent = postData();
					handler.post(new Runnable() {
						public void run() {
							if (sent) {
								dismiss();
							} else {
								v.setEnabled(true);
								showAlert("Your comment could not be sent. Please try again.");
							}
						}
					});
				}
			}.start();
		}
    }
    
    protected class CancelListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Closes the dialog without sending anything.
			dismiss();
		}
	}
    
    public boolean validateForm() {
    	return true;
    }
    
    public void submitForm() {
    }

    
    public void showAlert(String alertMsg) {
    	Toast.makeText(getContext(), alertMsg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Returns true only when the server answers with status 200; any other status, or a caught
     * protocol or I/O exception, yields false, which the submit listener turns into a retry toast.
     */
    public boolean postData() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://comments.example/widgets/comments/ajax.cfm");

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Fixed values for action, flags, uid and subaction are sent alongside the permalink
            // and the three text fields as typed at submit time.
            nameValuePairs.add(new BasicNameValuePair("action", "submit"));
            nameValuePairs.add(new BasicNameValuePair("forceApproval", "true"));
            nameValuePairs.add(new BasicNameValuePair("rurl", mPermalink));
            nameValuePairs.add(new BasicNameValuePair("authorname", txtDisplayName.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("authoremail", txtEmail.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("comments", txtComment.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("uid", "test_android"));
            nameValuePairs.add(new BasicNameValuePair("subaction", "register"));
            nameValuePairs.add(new BasicNameValuePair("donotregisterme", "true"));
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            return httpclient.execute(httppost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            
        } catch (ClientProtocolException e) {
            // submission errors are shown by the caller
        } catch (IOException e) {
            // submission errors are shown by the caller
        } finally {
            // Runs on every path, including after the return inside try, so the client's
            // connections are released whether the request succeeded, failed or threw.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after one of the exceptions above was caught.
        return false;
    }
    
}
