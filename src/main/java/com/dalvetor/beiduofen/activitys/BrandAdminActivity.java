package com.dalvetor.beiduofen.activitys;

/**
 * A live room's admin page (extra "chat_url"; "mlb_mark" the room) in the shop page screen, whose
 * page bridge it uses.
 */
public class BrandAdminActivity extends BrandActivity {
}
