/*
 * Loads the province.json asset at construction and flattens it into three index-aligned lists for
 * a three-level picker: province names, then each province's city names, then each city's district
 * names. getCityList().get(i).get(j) is the j-th city of province i, and
 * getDistrictList().get(i).get(j) holds that city's districts.
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils {
    private ArrayList<String> provinceBeanList = new ArrayList<>();

    private ArrayList<List<String>> cityList = new ArrayList<>();

    private ArrayList<List<List<String>>> districtList = new ArrayList<>();

    /**
     * districts, district and cities are rebuilt as new lists in each parseJson loop, because
     * every one of them is added by reference to the outer lists. Clearing and reusing them would
     * change entries already stored.
     */
    ArrayList<List<String>> districts;

    ArrayList<String> district;

    ArrayList<String> cities;

    private Context context;

    public CityUtils(Context context) {
        this.context = context;
        initJsonData();
    }

    private void initJsonData() {
        String JsonData = getJson("province.json", context);
        parseJson(JsonData);

    }

    /**
     * Joins the lines without separators. After an I/O error it returns whatever was read so far,
     * possibly an empty string, which parseJson then rejects.
     */
    private String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Expects an array of objects, each with a name and a city array; each city has a name and an
     * area array of strings. For example, [{"name":"A","city":[{"name":"B","area":["C","D"]}]}]
     * gives provinces [A], cities [[B]] and districts [[[C, D]]]. Results are appended, so a
     * second call adds duplicates. A JSONException is printed and ends parsing, keeping the
     * entries already added.
     */
    public void parseJson(String jsonStr) {
        try {
            JSONArray ob1;
            JSONObject ob2, ob3;
            ob1 = new JSONArray(jsonStr);
            for (int i = 0; i < ob1.length(); i++) {
                ob2 = ob1.optJSONObject(i);
                String provinceName = ob2.getString("name");
                provinceBeanList.add(provinceName);
                JSONArray city = ob2.optJSONArray("city");
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int ii = 0; ii < city.length(); ii++) {
                    ob3 = city.optJSONObject(ii);
                    String cityName = ob3.optString("name");
                    cities.add(cityName);
                    district = new ArrayList<>();
                    JSONArray area = ob3.optJSONArray("area");
                    for (int iii = 0; iii < area.length(); iii++) {
                        String areaName = area.getString(iii);
                        district.add(areaName);
                    }
                    districts.add(district);
                }
                // Added after the city loop finishes, so index i refers to the same province in
                // all three lists.
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getProvinceBeanList() {
        return provinceBeanList;
    }

    public void setProvinceBeanList(ArrayList<String> provinceBeanList) {
        this.provinceBeanList = provinceBeanList;
    }

    public ArrayList<List<String>> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<List<String>> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<List<List<String>>> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(ArrayList<List<List<String>>> districtList) {
        this.districtList = districtList;
    }
}
