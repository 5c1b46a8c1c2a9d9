/*
 * Returns one slogan from a fixed list, chosen at random on each call.
 */
package com.jalnelix.android.wdb.share.util;

import java.util.Random;

public class ShareSloganPicker {

  private static final String[] SLOGANS = {
          "手速要快，姿势要帅～",
          "见者有份，好事发生～",
          "一份来自好友的冲浪邀请",
          "我保证你看不腻我",
          "分享的另一个名字叫热爱",
          "好玩有趣的事物，都想分享给你看～",
          "分享我的今日喜欢",
          "分享，是复制我的快乐并粘贴给你",
          "今日快乐密码，扫码即可接收～",
          "我的今日分享，希望你也喜欢～"};

  public static String randomSlogan() {

    Random random = new Random();
    // The index runs from 0 to length - 1, so each slogan is equally likely.
    int index = random.nextInt(SLOGANS.length);
    return SLOGANS[index];
  }
}
