package com.b2c.secretaire.Webservices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    // The system property "secretaire.api.url" points the app at another server, e.g. one on this
    // machine; without it the app talks to its own backend.
    private String Ws_Url = System.getProperty("secretaire.api.url", "http://api.example/service.svc/");


    private WebServices apiService;

    public APIClient() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Ws_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        apiService = retrofit.create(WebServices.class);
    }

    public WebServices getWebServices() {
        return this.apiService;
    }
}
