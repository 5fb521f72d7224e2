/*
 * Holds static save state and declares the native onLoadCompleted callback; load and save accept
 * their arguments but do nothing, and processPendingSaves clears the pending key and data fields.
 */
package org.cocos2dx.cpp;

public class GameSave {

  private static final String TAG = "GameSave";
  private static boolean runningLoadOperation = false;
  private static String currentSave = "";
  private static String nextSaveKey = "";
  private static String nextSave = "";

  public static native void onLoadCompleted(String data);

  public static void load(String file) {
  }

  public static void processPendingSaves(){
    if(nextSave == ""){
      return;
    }

    nextSaveKey = "";
    nextSave = "";
  }

  public static void save(String file, String data) {
  }
}
