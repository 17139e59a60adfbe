/*
 * Declares the HTTP calls of the identification flow as a Retrofit interface. Retrofit generates
 * the implementation, and each method returns an RxJava Single or Observable that performs its
 * request when subscribed. Most calls post an AuthTokenRequest or a model as a JSON body. The
 * country and document lookups send the token as an authToken query parameter instead. The
 * privacy-policy and questionnaire calls take the access token as an Authorization header on each
 * call. Paths without a leading slash are appended to the base URL's path. Paths with a leading
 * slash resolve from the host root.
 */
package com.gallaza.gallazaSdk.networking.domain.utils.apiservies;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternalDTO;
import com.gallaza.gallazaSdk.backgrounduploading.domain.models.BackgroundPhotosRequestModel;
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel;
import com.gallaza.gallazaSdk.core.domain.models.CountryDTO;
import com.gallaza.gallazaSdk.core.domain.models.SdkVersionModel;
import com.gallaza.gallazaSdk.core.domain.models.SmartEnginesBundleResponse;
import com.gallaza.gallazaSdk.errorhandling.domain.models.ErrorReportModel;
import com.gallaza.gallazaSdk.features.privacypolicy.domain.models.SubmitPrivacyPolicy;
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList;
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel;
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentDataAfterAnalyzationDTO;
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeDTO;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.CountrySetRequest;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.DocumentTypeRequest;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.PdfUploadModel;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.SetDeviceTypeForAPI;
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.StreamPost;
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfoDTO;
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse;
import com.gallaza.gallazaSdk.garvelio.domain.models.StartProcessingResponseModel;
import com.gallaza.gallazaSdk.liveness.data.models.LivelinessLicenseDTO;
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessSessionTokenResponseDTO;
import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO;
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCDataModel;
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedRequestModel;
import com.gallaza.gallazaSdk.providerselection.domain.models.MFASubmissionModel;
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials;
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderListDTO;
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAResponse;
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetStatusResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

import okhttp3.ResponseBody;

public interface APIService {
    /**
     * A ResponseBody result is handed over unconverted, so the caller reads the raw body and must
     * close it.
     */
    @POST("token/start-session")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> startSessionObservable(@Body AuthTokenRequest mAuthTokenObject);

    @POST("identification/start-process")
    @Headers("Content-Type: application/json")
    Single<StartProcessingResponseModel> startProcessObservable(@Body AuthTokenRequest authTokenObject);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL, unlike the relative "token/start-session".
     */
    @POST("/identification/cancel")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> cancelIdentification(@Body AuthTokenRequest authTokenObject);

    @POST("document/set")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> setDocumentTypeObservable(@Body DocumentTypeRequest documentTypeObject);

    /**
     * The token travels in the query string, and Accept-Language is fixed to "en" whatever the
     * device locale is.
     */
    @GET("identification/list/country")
    @Headers("Accept-Language: en")
    Single<List<CountryDTO>> getCountryList(@Query("authToken") String authToken);

    @POST("identification/set/country")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> setIssuingCountryObservable(@Body CountrySetRequest countrySet);

    @POST("identification/set-sdk-versions")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> setSdkVersion(@Body SdkVersionModel sdkVersionModel);

    /**
     * The response is converted into a list of DocumentTypeDTO by whatever converter the Retrofit
     * instance was built with.
     */
    @GET("document/list-v3")
    Single<List<DocumentTypeDTO>> getDocumentsTypes(@Query("authToken") String authToken);

    @GET("document/get-v2")
    Single<DocumentDataAfterAnalyzationDTO> getDocumentDataAfterAnalyzation(@Query("authToken") String authToken);

    /**
     * Declared as an Observable, but Retrofit emits the single converted response and then
     * completes, or emits an error.
     */
    @Headers("Content-Type: application/json")
    @POST("/nfc/init")
    Observable<NFCReadingKeyValuesModelDTO> getNFCKeyValues(@Body AuthTokenRequest authTokenRequest);

    @Headers("Content-Type: application/json")
    @POST("/nfc/process")
    Single<ResponseBody> sendNFCDataGroups(@Body NFCDataModel nfcDataModel);

    @Headers("Content-Type: application/json")
    @POST("storage/store/stream-v3")
    Single<PhotoUploadResultModel> streamPhotoNewObservable(@Body StreamPost streamPostObject);

    @Headers("Content-Type: application/json")
    @POST("storage/store/upload-v3")
    Single<PhotoUploadResultModel> streamUploadPhotoNewObservable(@Body StreamPost streamPostObject);

    @Headers("Content-Type: application/json")
    @POST("/storage/store/videozip-v2")
    Single<ResponseBody> uploadBackgroundPhotosToCore(@Body BackgroundPhotosRequestModel backgroundPhotosRequestModel);

    /**
     * Carries no Content-Type header. The access token is sent verbatim as the Authorization
     * value, so the caller must include any scheme prefix.
     */
    @POST("/identification/submit-privacy-policy")
    Single<ResponseBody> submitPrivacyPolicy(@Body SubmitPrivacyPolicy privacyPolicyModel, @Header("Authorization") String accessToken);

    /**
     * The request body and the converted response share the SetDeviceTypeForAPI type.
     */
    @Headers("Content-Type: application/json")
    @POST("identification/set/platform")
    Single<SetDeviceTypeForAPI> setDeviceTypeForAPI(@Body SetDeviceTypeForAPI body);

    @POST("/storage/store/pdf-v2")
    @Headers("Content-Type: application/json")
    Single<PhotoUploadResultModel> storeUploadPdf(@Body PdfUploadModel pdfUploadModel);

    /**
     * scanRef is URL-encoded into the path segment, and the same Authorization header rule as
     * submitPrivacyPolicy applies.
     */
    @GET("/identification/identifications/{scanRef}")
    Single<QuestionnaireList> fetchQuestionnaire(@Path("scanRef") String scanRef, @Header("Authorization") String accessToken);

    /**
     * PUT to the same identification resource as fetchQuestionnaire, but the path ends with a
     * slash. The answers go as the body.
     */
    @PUT("/identification/identifications/{scanRef}/")
    Single<ResponseBody> submitQuestionnaire(@Path("scanRef") String scanRef, @Body QuestionnaireSubmissionModel answers, @Header("Authorization") String accessToken);

    /**
     * Takes no token or body, so the call is identified only by whatever headers the HTTP client
     * adds.
     */
    @GET("liveliness/license/mobile")
    Single<LivelinessLicenseDTO> getLivelinessLicense();

    /**
     * Posts the session token request to the v3 endpoint and converts the reply into a
     * LivenessSessionTokenResponseDTO.
     */
    @POST("liveliness/session-token/v3")
    @Headers("Content-Type: application/json")
    Single<LivenessSessionTokenResponseDTO> getSessionTokenLiveness(@Body AuthTokenRequest authTokenRequest);

    @POST("identification/get/redirect-url")
    @Headers("Content-Type: application/json")
    Single<URLResponse> getRedirectUrlResponse(@Body AuthTokenRequest authTokenRequest);

    @POST("identification/get/result")
    @Headers("Content-Type: application/json")
    Single<AuthenticationResultResponseInternalDTO> checkAuthenticationStatusObservable(@Body AuthTokenRequest authTokenRequest);

    @POST("/nfc/failed")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> setNFCReadingFailed(@Body NFCReadingFailedRequestModel nfcReadingFailedRequestModel);

    @POST("partner/info")
    @Headers("Content-Type: application/json")
    Single<PartnerInfoDTO> getPartnerInfo(@Body AuthTokenRequest partnerInfoRequest);

    @GET
    Single<ResponseBody> getSmartEnginesFile(@Url String smartEnginesModelLink);

    /**
     * The selected country fills the path segment before the fixed "V23" suffix. The reply is
     * converted into a SmartEnginesBundleResponse.
     */
    @POST("/smartengines/template-mobile/{country}/V23")
    Single<SmartEnginesBundleResponse> getSmartEnginesUrl(@Path("country") String selectedCountry, @Body AuthTokenRequest authTokenRequest);

    @POST("/identification/get-providers")
    @Headers("Content-Type: application/json")
    Single<ProviderListDTO> getProviderList(@Body AuthTokenRequest authTokenRequest);

    /**
     * Uses an Observable like getNFCKeyValues. The raw ResponseBody lets the caller inspect the
     * reply itself.
     */
    @POST("/identification/login-urjanet")
    @Headers("Content-Type: application/json")
    Observable<ResponseBody> checkProviderCredentials(@Body ProviderCredentials providerCredentials);

    /**
     * Returns the provider login status as an UrjanetStatusResponse for the token in the body.
     */
    @POST("/identification/get-urjanet-status")
    @Headers("Content-Type: application/json")
    Observable<UrjanetStatusResponse> getUrjanetStatus(@Body AuthTokenRequest authTokenRequest);

    @POST("/identification/get-urjanet-mfa")
    @Headers("Content-Type: application/json")
    Observable<UrjanetMFAResponse> getUrjanetMFA(@Body AuthTokenRequest authTokenRequest);

    /**
     * Sends the MFA answers as a JSON body and returns the unconverted response.
     */
    @POST("/identification/submit-urjanet-mfa")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> submitUrjanetMFA(@Body MFASubmissionModel mfaSubmissionModel);

    /**
     * Posts an ErrorReportModel as JSON and returns the raw body, which the caller must close.
     */
    @POST("/identification/error")
    @Headers("Content-Type: application/json")
    Single<ResponseBody> reportError(@Body ErrorReportModel errorModel);
}
