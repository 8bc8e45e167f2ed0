/*
 * Turns a city name into a weather id through the app's city lookup, and weather text into a
 * background drawable.
 */
package com.frame.utils;

import com.dalravo.MyApplication;
import com.dalravo.R;

/**
 * 天气转换的工具类
 */

public class WeatherUtil {

    public static String ChangeCityId(String CityStr) {
        String cityCode = null,mycity;
        // Only names longer than two characters lose a trailing "市": "广州市" becomes "广州", while
        // "黄山市" stays whole.
        if (CityStr.length() > 2) {
          if(CityStr.equals("黄山市")){
              mycity = CityStr.toString();
          }else{
              if (CityStr.substring(CityStr.length() - 1, CityStr.length()).equals("市")) {
                  mycity = CityStr.substring(0, CityStr.length() - 1).toString();
              }else{
                  mycity = CityStr.toString();
              }
          }
        }else{
            mycity = CityStr.toString();
        }
        // The result is the weather id of the first entry of cityLiteHelper.getArrayList() when
        // GetCity finds the name; otherwise it is null.
        if(MyApplication.cityLiteHelper.GetCity(mycity)!=null){
            cityCode = MyApplication.cityLiteHelper.getArrayList().get(0).getWeather_id();
        }
        return cityCode;
    }

    public static int ChangeWeatherImage(String weatherStr){
        int imageId ;
        // The first match wins in this order, so "雨夹雪" gives snow and "雷阵雨" gives thunder. Text
        // with no match falls back to the sunny image.
        if(weatherStr.contains("雪")){
            imageId = R.drawable.weather_snow_bg ;//下雪的画面
        }else if(weatherStr.contains("雷")){
            imageId = R.drawable.weather_thunder_bg ; //打雷的画面
        }else if(weatherStr.contains("雨")){
            imageId = R.drawable.weather_rain_bg; //下雨的画面
        }else if(weatherStr.contains("多云") || weatherStr.contains("阴") ){
            imageId = R.drawable.weather_cloudy_bg; //多云的画面
        }else if(weatherStr.contains("晴")){
            imageId = R.drawable.weather_sunny_bg; //晴朗的画面
        }else{
            imageId = R.drawable.weather_sunny_bg; //晴朗的画面
        }
        return imageId;
    }


}
