package com.dalravo.ui.my;

import com.dalravo.ui.TongjiActivity;

/**
 * 闹钟新增
 */
public class MyhabitsClockAddActivity extends TongjiActivity {
}
