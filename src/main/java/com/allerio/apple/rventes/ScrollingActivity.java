package com.allerio.apple.rventes;

/** The lead behind a work order (extras "id" = lead id, "name" = project name): the same screen as MeetingDetails. */
public class ScrollingActivity extends MeetingDetails {
}
