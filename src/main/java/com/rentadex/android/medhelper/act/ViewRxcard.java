/*
 * Shows a discount card layout and lets the user send its details as plain text through a share
 * chooser. clickActionEmail builds a fixed subject and body and wraps them in an ACTION_SEND
 * intent. It then launches the chooser and closes this screen at once.
 */
package com.rentadex.android.medhelper.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentadex.android.medhelper.lite.R;

public class ViewRxcard extends TemplateActionBar {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view_rxcard);
	}


	@Override
	protected void onResume() {
		super.onResume();

	}


	public void clickActionEmail(View v)
	{

	    // The body is a constant text block, with blank lines between its sections. It reads
	    // nothing from the screen or the database, so every send carries the same text.
	    String body = 

	    		"Present to Pharmacist" +
	    		"\n\n" +
	    		"Bin#: 008878" +
	    		"\n" +
	    		"Group#: THS10" +
	    		"\n\n" +
	    		"Member I.D.: Enter Cardholder's 10 digit phone number (02 for spouse & 03 etc. " +
	    		"for each dependent making the member I.D. twelve digits)" +
	    		"\n\n" +
	    		"Processor is RxWest or NetCard Systems" +
	    		"\n\n" +
	    		"Coverage: Individual & Family" +
	    		"\n\n" +
	    		"Pharmacy Help Desk: 1-800-555-0100" +
	    		"\n\n" +
	    		"This is not Insurance" +
	    		"\n\n" +
	    		"-----------" +
	    		"\n\n" +
	    		
	    		"Member Info" +
	    		"\n\n" +
	    		
	    		"Your Prescription Discount Card is an easy way to help you with all of your prescription drug needs!"+
	    		"\n\n" +
	    		
	    		"You and your family can obtain savings of up to 75% on drug prices through our nation-wide network of over 59,000 US pharmacies, including Walgreens, Rite Aid, CVS and Target."+
	    		"\n\n" +
	    		
	    		"Simply present the card when purchasing a prescription and your discount will be applied immediately." +
	    		
	    		"\n\n" +
	    		"This card can be shared with your family." +
	    		"\n\n" +
	    		
	    		"-No Cost to signup" +
	    		"\n" +
	    		"-No restrictions" +
	    		"\n" +
	    		"-No exclusions" +
	    		"\n" +
	    		"-The card does not expire" +
	    		"\n" +
	    		"-Share with family and friends" +
	    		"\n\n" +
	    		"Use your card for any prescriptions that are not covered by insurance of any kind. Including Medicare Part D."+
	    		"\n\n" +
	    				
	    		"This is not insurance.";

	    String subject = "Med Helper - RX Discount Card";
	    
	    Intent ei = new Intent(Intent.ACTION_SEND);
	    // The text/plain type lets any app that accepts plain-text sends appear in the chooser,
	    // not only mail apps.
	    ei.setType("text/plain");
	    ei.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
	    ei.putExtra(android.content.Intent.EXTRA_TEXT,body);
	    
	    // Wrapping the intent in a chooser makes the picker appear each time instead of going
	    // straight to a default app.
	    startActivity(Intent.createChooser(ei, "Send email..."));
	    // finish runs right after the chooser is launched, so after the send the user lands on the
	    // screen before this one.
	    finish();
	}



}
