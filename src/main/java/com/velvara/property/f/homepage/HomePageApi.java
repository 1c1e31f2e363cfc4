/*
 * Builds Volley POST requests for the home page endpoints in AppConfig.HomePageUrls, one factory
 * method per endpoint, each returning a GSonRequest parsed into its response class. The caller
 * must queue the returned Request; Volley then calls the overridden getParams to build the form
 * body. Methods that take a request entity wrap it with the Context in RequestParamsWrapper; the
 * rest pass only the Context. In every case valueAfterEquals of the posted URL is passed into the
 * wrapper.
 */
package com.velvara.property.f.homepage;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CategoryEntity;
import com.velvara.property.entities.CommunityResponse;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.HolidayPendantResponse;
import com.velvara.property.entities.HomeBannerEntity;
import com.velvara.property.entities.HomePageTopResponse;
import com.velvara.property.entities.TabIconResponse;
import com.velvara.property.entities.request.CommunityIdRequestEntity;
import com.velvara.property.entities.request.HomePageBannerRequestEntity;
import com.velvara.property.entities.request.HomePageModuleRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Has no fields of its own; each method builds a separate request, and callers decide how to queue
 * them.
 */
public class HomePageApi extends BaseRequester {

    /**
     * The entity's fields are added to the body through RequestParamsWrapper and are read when
     * getParams runs, not when this method returns.
     */
    public Request fetchCategories(final Context context, final HomePageModuleRequestEntity requestEntity, GSonRequest.Callback<CategoryEntity> callback) {
        final String url = AppConfig.HomePageUrls.CATEGORIES;
        return new GSonRequest<CategoryEntity>(Request.Method.POST, url, CategoryEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The URL posted to is also the one passed to valueAfterEquals, so a change to the
                // endpoint constant changes both together.
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", mapParams.toString());
                return mapParams;
            }
        };
    }

    /**
     * Same flow as fetchCategories, with a banner request entity and HomeBannerEntity as the
     * parsed reply.
     */
    public Request fetchBanners(final Context context, final HomePageBannerRequestEntity requestEntity, GSonRequest.Callback<HomeBannerEntity> callback) {
        final String url = AppConfig.HomePageUrls.BANNERS;
        return new GSonRequest<HomeBannerEntity>(Request.Method.POST, url, HomeBannerEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", mapParams.toString());
                return mapParams;
            }
        };
    }

    /**
     * No entity here: the body contains only what RequestParamsWrapper derives from the Context
     * and the URL.
     */
    public Request fetchCommunityEntities(final Context context, GSonRequest.Callback<CommunityResponseEntity> callback) {
        final String url = AppConfig.HomePageUrls.COMMUNITY_ENTITIES;
        return new GSonRequest<CommunityResponseEntity>(Request.Method.POST, url, CommunityResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * The parameter map depends only on the Context and the URL, so two calls with the same
     * Context send the same body as long as what the wrapper reads from it has not changed.
     */
    public Request fetchTabIcons(final Context context, GSonRequest.Callback<TabIconResponse> callback) {
        final String url = AppConfig.HomePageUrls.TAB_ICONS;
        return new GSonRequest<TabIconResponse>(Request.Method.POST, url, TabIconResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                // Logged through Log.e, unlike the Log.i used by the other fetches here, so these
                // parameters appear under error-level logcat filters.
                Log.e("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * Same body building as fetchTabIcons, also logged through Log.e.
     */
    public Request fetchHolidayPendants(final Context context, GSonRequest.Callback<HolidayPendantResponse> callback) {
        final String url = AppConfig.HomePageUrls.HOLIDAY_PENDANTS;
        return new GSonRequest<HolidayPendantResponse>(Request.Method.POST, url, HolidayPendantResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.e("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * Takes a CommunityIdRequestEntity, whose fields go into the body alongside those the wrapper
     * adds.
     */
    public Request fetchHomePageTop(final Context context, final CommunityIdRequestEntity requestEntity, GSonRequest.Callback<HomePageTopResponse> callback) {
        final String url = AppConfig.HomePageUrls.HOME_PAGE_TOP;
        return new GSonRequest<HomePageTopResponse>(Request.Method.POST, url, HomePageTopResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This method and fetchCommunities do not log, so their parameters never reach
                // logcat.
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                return mapParams;
            }
        };
    }

    /**
     * Differs from fetchCommunityEntities only in endpoint and in parsing into CommunityResponse
     * rather than CommunityResponseEntity.
     */
    public Request fetchCommunities(final Context context, GSonRequest.Callback<CommunityResponse> callback) {
        final String url = AppConfig.HomePageUrls.COMMUNITIES;
        return new GSonRequest<CommunityResponse>(Request.Method.POST, url, CommunityResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                return mapParams;
            }
        };
    }
}
