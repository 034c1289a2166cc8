/*
 * Assigns the app token and four verification-result tokens to inherited fields, then runs the
 * base tracker's setup with the given application.
 */
package com.lannotro.dls3;

import com.lannotro.ftt.FTTAdjustTracker;
import com.lannotro.ftt.FTTGlobalApplication;

public class AdjustTracker extends FTTAdjustTracker
{
	@Override
	public void Setup(FTTGlobalApplication app)
	{
		m_sAppToken = "YOUR_ADJUST_APP_TOKEN";
		m_sVerificationPassedToken = "YOUR_VERIFICATION_PASSED_TOKEN";
		m_sVerificationFailedToken = "YOUR_VERIFICATION_FAILED_TOKEN";
		m_sVerificationUnknownToken = "YOUR_VERIFICATION_UNKNOWN_TOKEN";
		m_sVerificationNotVerifiedToken = "YOUR_VERIFICATION_NOT_VERIFIED_TOKEN";
		
		// Runs after the token assignments, so any token fields the base setup reads already hold
		// these values.
		super.Setup(app);
	}
}
