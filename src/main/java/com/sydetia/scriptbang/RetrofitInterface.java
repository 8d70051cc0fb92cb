package com.sydetia.scriptbang;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Skin server calls under the skey 123456789: the heroes of a kind and the skins of "kind$hero".
 */
public interface RetrofitInterface {
    @GET("123456789/heroes/{kind}")
    Call<ServerResult> resultHero(@Path("kind") String kind);

    @GET("123456789/skins/{kindHero}")
    Call<ServerResult> resultSkin(@Path("kindHero") String kindHero);
}
