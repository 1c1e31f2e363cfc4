/*
 * Builds Volley POST requests for the second-hand market: categories, banners, home feed, search,
 * detail, publish, update and edit info. It also covers collecting, comments, the user's own
 * listings, and area, city and base-data lookups. Every method takes an endpoint from
 * AppConfig.SecondHandUrls and gives GSonRequest the URL, a reply class and a callback. It returns
 * the request unqueued, for the caller to add to a queue. The body is made lazily in getParams by
 * RequestParamsWrapper from the Context, an optional entity and the text after the URL's first
 * '=', then logged at info level.
 */
package com.velvara.property.base.secondhand;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.AreaListResponse;
import com.velvara.property.entities.CityResponse;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.SecondBannerResponse;
import com.velvara.property.entities.SecondBaseDataResponse;
import com.velvara.property.entities.SecondCategoryResponse;
import com.velvara.property.entities.SecondMineProdResponse;
import com.velvara.property.entities.SecondProdCommentResponse;
import com.velvara.property.entities.SecondProdDetailResponse;
import com.velvara.property.entities.SecondProdEditInfoResponse;
import com.velvara.property.entities.SecondProdHomeResponse;
import com.velvara.property.entities.SecondProdListResponse;
import com.velvara.property.entities.request.AreaRequest;
import com.velvara.property.entities.request.SHPublishRequest;
import com.velvara.property.entities.request.SecondHandAddCommentRequest;
import com.velvara.property.entities.request.SecondHandCollectRequest;
import com.velvara.property.entities.request.SecondHandHomeRequest;
import com.velvara.property.entities.request.SecondHandRequest;
import com.velvara.property.entities.request.SecondHandSearchRequest;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Holds no fields, so one instance can build any number of requests; it uses the inherited
 * valueAfterEquals for every body.
 */
public class SecondHandRequestFactory extends BaseRequester {
    /**
     * Categories take no request entity, so the one-argument RequestParamsWrapper constructor is
     * used. The body then carries nothing caller-specific beyond what the wrapper forms from the
     * Context and the URL suffix.
     */
    public Request getSecondCategories(final Context context,
                                          GSonRequest.Callback<SecondCategoryResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.categoriesUrl;
        return new GSonRequest<SecondCategoryResponse>(Request.Method.POST,
                url, SecondCategoryResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Made fresh each time Volley asks for the body rather than cached, so every
                // attempt rebuilds and logs it again. valueAfterEquals needs a non-null url here,
                // or getParams fails.
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Banners, like categories, send no entity; the reply is parsed into SecondBannerResponse.
     */
    public Request getSecondBanners(final Context context,
                                      GSonRequest.Callback<SecondBannerResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.bannersUrl;
        return new GSonRequest<SecondBannerResponse>(Request.Method.POST,
                url, SecondBannerResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * The home-feed entity is captured by the anonymous request and read only when the body is
     * built. Edits to homeRequest made before sending therefore change what is posted.
     */
    public Request getSecondProdHome(final Context context,
                                       final SecondHandHomeRequest homeRequest,
                                       GSonRequest.Callback<SecondProdHomeResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.homeUrl;
        return new GSonRequest<SecondProdHomeResponse>(Request.Method.POST,
                url, SecondProdHomeResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The explicit type argument matches the entity, so the wrapper is typed to
                // SecondHandHomeRequest.
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandHomeRequest>(context, homeRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Product detail is keyed by a RidResponse object reused as the request entity.
     * deleteSecondProd, hideSecondProd and getSecondProdEditInfo take the same type.
     */
    public Request getSecondProdDetail(final Context context,
                                         final RidResponse ridResponse,
                                         GSonRequest.Callback<SecondProdDetailResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.detailUrl;
        return new GSonRequest<SecondProdDetailResponse>(Request.Method.POST,
                url, SecondProdDetailResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<RidResponse>(context, ridResponse).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Search sends the SecondHandSearchRequest fields and parses the reply into
     * SecondProdListResponse.
     */
    public Request searchSecondProds(final Context context,
                                        final SecondHandSearchRequest searchRequest,
                                        GSonRequest.Callback<SecondProdListResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.searchUrl;
        return new GSonRequest<SecondProdListResponse>(Request.Method.POST,
                url, SecondProdListResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandSearchRequest>(context, searchRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Base data, like categories and cities, posts only what the entity-less wrapper produces.
     */
    public Request getSecondBaseData(final Context context,
                                        GSonRequest.Callback<SecondBaseDataResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.baseDataUrl;
        return new GSonRequest<SecondBaseDataResponse>(Request.Method.POST,
                url, SecondBaseDataResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * The captured Context, often an Activity, stays referenced by the anonymous request until
     * Volley drops it. This holds for every method here.
     */
    public Request getAreaList(final Context context, final AreaRequest areaRequest,
                                  GSonRequest.Callback<AreaListResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.areasUrl;
        return new GSonRequest<AreaListResponse>(Request.Method.POST,
                url, AreaListResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context, areaRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Publishing posts an SHPublishRequest and expects no payload, so the reply class is
     * BaseResponseWrapper.EmptyEntity. updateSecondProd sends the same entity type to updateUrl.
     */
    public Request publishSecondProd(final Context context,
                                        final SHPublishRequest publishRequest,
                                        GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> mListener) {
        final String url = AppConfig.SecondHandUrls.publishUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SHPublishRequest>(context, publishRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * collectSecondProd and uncollectSecondProd share SecondHandCollectRequest and EmptyEntity
     * replies; only collectUrl versus uncollectUrl tells them apart.
     */
    public Request collectSecondProd(final Context context,
                                    final SecondHandCollectRequest collectRequest,
                                    GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> mListener) {
        final String url = AppConfig.SecondHandUrls.collectUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandCollectRequest>(context, collectRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * getMineSecondProds, getMineSecondProdsByStatus and getMineSecondProdsPage all post a
     * SecondHandRequest and parse SecondMineProdResponse. They differ only by mineUrl,
     * mineByStatusUrl and minePageUrl, so the same entity instance can be passed to any of them.
     */
    public Request getMineSecondProds(final Context context,
                                    final SecondHandRequest mineRequest,
                                    GSonRequest.Callback<SecondMineProdResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.mineUrl;
        return new GSonRequest<SecondMineProdResponse>(Request.Method.POST,
                url, SecondMineProdResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandRequest>(context, mineRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * By-status variant of the listing request above, with the same entity and result class.
     */
    public Request getMineSecondProdsByStatus(final Context context,
                                                 final SecondHandRequest mineRequest,
                                                 GSonRequest.Callback<SecondMineProdResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.mineByStatusUrl;
        return new GSonRequest<SecondMineProdResponse>(Request.Method.POST,
                url, SecondMineProdResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandRequest>(context, mineRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Paged variant, with the same entity and result class as the two listing requests above.
     */
    public Request getMineSecondProdsPage(final Context context,
                                             final SecondHandRequest mineRequest,
                                             GSonRequest.Callback<SecondMineProdResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.minePageUrl;
        return new GSonRequest<SecondMineProdResponse>(Request.Method.POST,
                url, SecondMineProdResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandRequest>(context, mineRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Counterpart of collectSecondProd, posting the same entity type to uncollectUrl.
     */
    public Request uncollectSecondProd(final Context context,
                                          final SecondHandCollectRequest collectRequest,
                                          GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> mListener) {
        final String url = AppConfig.SecondHandUrls.uncollectUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandCollectRequest>(context, collectRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Delete declares its reply type as plain Object, so the callback receives no typed entity. It
     * posts the same RidResponse body as the detail request.
     */
    public Request deleteSecondProd(final Context context,
                                       final RidResponse ridResponse,
                                       GSonRequest.Callback<Object> mListener) {
        final String url = AppConfig.SecondHandUrls.deleteUrl;
        return new GSonRequest<Object>(Request.Method.POST,
                url, Object.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<RidResponse>(context, ridResponse).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Hide mirrors delete, with the same RidResponse body and Object reply type; only hideUrl
     * differs.
     */
    public Request hideSecondProd(final Context context,
                                     final RidResponse ridResponse,
                                     GSonRequest.Callback<Object> mListener) {
        final String url = AppConfig.SecondHandUrls.hideUrl;
        return new GSonRequest<Object>(Request.Method.POST,
                url, Object.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<RidResponse>(context, ridResponse).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Adding a comment yields a SecondProdCommentResponse. replySecondProdComment posts the same
     * SecondHandAddCommentRequest type but gets only an EmptyEntity.
     */
    public Request addSecondProdComment(final Context context,
                                           final SecondHandAddCommentRequest commentRequest,
                                           GSonRequest.Callback<SecondProdCommentResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.addCommentUrl;
        return new GSonRequest<SecondProdCommentResponse>(Request.Method.POST,
                url, SecondProdCommentResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandAddCommentRequest>(context, commentRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Posts a reply to replyCommentUrl using the add-comment entity.
     */
    public Request replySecondProdComment(final Context context,
                                             final SecondHandAddCommentRequest commentRequest,
                                             GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> mListener) {
        final String url = AppConfig.SecondHandUrls.replyCommentUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SecondHandAddCommentRequest>(context, commentRequest)
                                .getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Fetches edit info for one product keyed by RidResponse; the diamond at the wrapper infers
     * that type from ridResponse.
     */
    public Request getSecondProdEditInfo(final Context context,
                                            final RidResponse ridResponse,
                                            GSonRequest.Callback<SecondProdEditInfoResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.editInfoUrl;
        return new GSonRequest<SecondProdEditInfoResponse>(Request.Method.POST,
                url, SecondProdEditInfoResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context, ridResponse)
                                .getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Update sends a full SHPublishRequest, the same entity as publishSecondProd, to updateUrl and
     * expects an EmptyEntity.
     */
    public Request updateSecondProd(final Context context,
                                       final SHPublishRequest publishRequest,
                                       GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> mListener) {
        final String url = AppConfig.SecondHandUrls.updateUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<SHPublishRequest>(context, publishRequest).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Cities need no entity; the reply is parsed into CityResponse.
     */
    public Request getCities(final Context context,
                              GSonRequest.Callback<CityResponse> mListener) {
        final String url = AppConfig.SecondHandUrls.citiesUrl;
        return new GSonRequest<CityResponse>(Request.Method.POST,
                url, CityResponse.class, mListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams =
                        new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", postParams.toString());
                // Volley turns the returned map into the form-encoded POST body using the
                // request's params encoding.
                return postParams;
            }
        };
    }
}
