/*
 * Builds Retrofit clients for the two servers and declares their calls with the JSON shapes they
 * return. create reads the base address from string resources through the application, so
 * MyApplication must already have run onCreate. Gson fills the response classes.
 */
package unnamed

import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.common.MyApplication
import com.evravio.drivingtest.book.network.bean.FeedbackBean
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server calls. [server] picks the base address: 1 the app server (agreements,
 * feedback), 2 the question server; both are settings in res/values/settings.xml.
 */
class ApiFactory(private val server: Int) {
    fun create(): ApiService {
        // 2 selects the question server; 1 and any other value select the app server.
        val baseUrl = MyApplication.getInstance()
            .getString(if (server == 2) R.string.question_server_url else R.string.app_server_url)
        // A new Retrofit and a new service are built on each create call; nothing is cached here.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

interface ApiService {
    /**
     * As suspend calls that return the body, these throw on a network failure or on a non-2xx
     * status (HttpException); the caller catches the exception or the coroutine fails.
     */
    @GET("api/agreement/config")
    suspend fun getAgreementConfig(): AgreementResponse

    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body feedback: FeedbackBean): BaseResponse

    /**
     * Every query value is sent as text, e.g. pageSize "10" and page "1".
     */
    @GET("api/exam/list")
    suspend fun fetchExamList(
        @Query("key") appKey: String,
        @Query("model") subjectCode: String,
        @Query("subject") subjectTypeCode: String,
        @Query("pageSize") pageSize: String,
        @Query("page") page: String,
        @Query("sort") sortType: String,
        @Query("chapter") chapter: String
    ): ExamListResponse
}

/**
 * Every field has a default, so Kotlin gives these classes a no-argument constructor, and fields
 * absent from the JSON keep their defaults.
 */
data class BaseResponse(val code: Int = 0, val msg: String? = null)

data class AgreementResponse(val code: Int = 0, val data: List<AgreementBean?>? = null)

data class AgreementBean(val protocolType: Int = 0, val protocolUrl: String? = null)

/** A page of questions: [status] 0 is success. */
data class ExamListResponse(val status: Int = -1, val reason: String? = null, val result: ExamResult? = null)

data class ExamResult(val total: Int = 0, val list: List<ExamItem> = emptyList())

/** A question as the server sends it: options item1…item4 (empty when absent), answer "A" or "A,C". */
data class ExamItem(
    val id: Int = 0,
    val question: String = "",
    val answer: String = "",
    val item1: String? = null,
    val item2: String? = null,
    val item3: String? = null,
    val item4: String? = null,
    val explains: String? = null,
    val pic: String? = null
)
