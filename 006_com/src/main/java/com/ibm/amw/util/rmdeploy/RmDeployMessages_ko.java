package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

/**
 * Korean bundle, selected by the _ko suffix. Keys must match the callers' strings exactly, since
 * lookup is by string equality.
 */
public class RmDeployMessages_ko extends ListResourceBundle
{
  static public final String COPYRIGHT = "********************************************************************* * Licensed Materials - Property of IBM * 5724-C04 * (C) Copyright IBM Corp 2003 * All rights reserved * * US Government Users Restricted Rights - Use, duplication, or * disclosure restricted by GSA ADP Schedule Contract with IBM Corp. *********************************************************************";
  /**
   * Keep equal to the fully qualified class name.
   */
  static public final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_ko";

  // {0} 자원 모델 유형이 정상적으로 설치되었습니다.
  static public final String ARE1200I = "ARE1200I";

  // {0} 자원 모델 유형이 설치되지 않았습니다.
  static public final String ARE1201E = "ARE1201E";

  // {0} 자원 모델 유형이 이미 설치되어 있습니다.
  static public final String ARE1202W = "ARE1202W";

  // {0} 자원 모델 유형이 설치되지 않았습니다.
  static public final String ARE1203E = "ARE1203E";

  // {0} 자원 모델 유형이 설치되지 않았습니다.
  static public final String ARE1204E = "ARE1204E";

  // {0} 자원 모델 유형이 설치되지 않았습니다.
  static public final String ARE1205E = "ARE1205E";

  // {0} 자원 모델 유형이 정상적으로 설치 제거되었습니다.
  static public final String ARE1206I = "ARE1206I";

  // {0} 자원 모델 유형이 설치 제거되지 않았습니다.
  static public final String ARE1207E = "ARE1207E";

  // {0} 자원 모델 유형이 설치 제거되지 않았습니다.
  static public final String ARE1208E = "ARE1208E";

  // {0} 자원 모델 유형에 대한 자국어 지원 파일이 설치되지 않았습니다.
  static public final String ARE1209W = "ARE1209W";

  // {0} 자원 모델 유형에 대한 자국어 지원 파일이 정상적으로 설치되었습니다.
  static public final String ARE1212I = "ARE1212I";

  // {0} 자원 모델 유형에 대한 자원 모델 파일을 갱신할 수 없습니다.
  static public final String ARE1210W = "ARE1210W";

  // {0} 자원 모델 유형에 대한 자원 모델 파일을 갱신할 수 없습니다.
  static public final String ARE1211E = "ARE1211E";

  // {0} 자원 모델 파일을 설치할 수 없습니다.
  static public final String ARE1212E = "ARE1212E";

  public Object[][] getContents ()
  {
    return contents;
  }

  /**
   * If a key appears twice, the later row replaces the earlier one. Korean word order puts {0} at
   * the start. Arguments are bound by index, so the position of {0} may differ between languages.
   */
  static private final Object[][] contents =
  {
    { ARE1200I, "{0} 자원 모델 유형이 정상적으로 설치되었습니다." },
    { ARE1201E, "{0} 자원 모델 유형이 설치되지 않았습니다." },
    { ARE1202W, "{0} 자원 모델 유형이 이미 설치되어 있습니다." }, 
    { ARE1203E, "{0} 자원 모델 유형이 설치되지 않았습니다." },
    { ARE1204E, "{0} 자원 모델 유형이 설치되지 않았습니다." },
    { ARE1205E, "{0} 자원 모델 유형이 설치되지 않았습니다." },
    { ARE1206I, "{0} 자원 모델 유형이 정상적으로 설치 제거되었습니다." },
    { ARE1207E, "{0} 자원 모델 유형이 설치 제거되지 않았습니다." },
    { ARE1208E, "{0} 자원 모델 유형이 설치 제거되지 않았습니다." },
    { ARE1209W, "{0} 자원 모델 유형에 대한 자국어 지원 파일이 설치되지 않았습니다." },
    { ARE1212I, "{0} 자원 모델 유형에 대한 자국어 지원 파일이 정상적으로 설치되었습니다." },
    { ARE1210W, "{0} 자원 모델 유형에 대한 자원 모델 파일을 갱신할 수 없습니다." },
    { ARE1211E, "{0} 자원 모델 유형에 대한 자원 모델 파일을 갱신할 수 없습니다." },
    { ARE1212E, "{0} 자원 모델 파일을 설치할 수 없습니다." },
  };

}
