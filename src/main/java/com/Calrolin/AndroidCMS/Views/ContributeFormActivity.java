/*
 * Collects a reader's name, email, title and story and posts them as a URL-encoded form to the
 * address in the contribute_url string resource. onCreate binds the four fields and the two
 * buttons. Submit disables itself and runs postData on a new thread. Back on the UI thread, the
 * activity finishes if the post succeeded; otherwise the button is re-enabled and a toast is
 * shown. Cancel finishes the activity without posting anything.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.os.Bundle;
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
 * Form for submitting a reader's contribution to the CMS
 */
public class ContributeFormActivity extends Activity {
	
	private EditText txtDisplayName;
	private EditText txtEmail;
	private EditText txtTitle;
	private EditText txtStory;
	
	private Button btnSubmit;
	private Button btnCancel;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_form);
        
        // set up form fields
        txtDisplayName = (EditText) findViewById(R.id.txtDisplayName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtStory = (EditText) findViewById(R.id.txtStory);
        
        // set up buttons
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

		// set up button handlers
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The post runs off the UI thread; the form closes once the story is sent.
				v.setEnabled(false);
				new Thread() {
					public void run() {
						// postData blocks on network I/O and returns true only for status 200, so
						// any other status counts as a failure, just like an exception.
						final boolean sent = postData();
						// View changes and finish() must run on the UI thread, so the result is
						// handed back through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (sent) {
									finish();
								} else {
									// Re-enabling the button lets the reader retry. The fields
									// keep their text, so a retry sends the same story again.
									v.setEnabled(true);
									Toast.makeText(ContributeFormActivity.this, "Your story could not be sent. Please try again.", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}.start();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Reads the four fields, posts them as form pairs and returns true only when the server
     * answers 200. A ClientProtocolException or IOException is swallowed and yields false.
     */
    public boolean postData() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(getString(R.string.contribute_url));

        try {
            // The server reads the values by these four keys; the capacity of 4 matches them.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("authorname", txtDisplayName.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("authoremail", txtEmail.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("title", txtTitle.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("story", txtStory.getText().toString()));
            
            // Form encoding escapes the values, so characters such as & or spaces in the story
            // reach the server as typed.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            return httpclient.execute(httppost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            
        } catch (ClientProtocolException e) {
            // submission errors are shown by the caller
        } catch (IOException e) {
            // submission errors are shown by the caller
        } finally {
            // Runs on every path, including the return inside try, so each call shuts down the
            // client it created.
            httpclient.getConnectionManager().shutdown();
        }
        // Reached only after one of the caught exceptions.
        return false;
    }
}
