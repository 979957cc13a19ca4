package com.iss.mobile.congress.eci.app2015.activities;

/**
 * The programme by session type: the list of SessionTypeDescriptionActivity, where picking a type
 * opens its sessions.
 */
public class SessionByTypeActivity extends SessionTypeDescriptionActivity {
}
