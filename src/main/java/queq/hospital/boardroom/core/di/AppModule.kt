/*
 * Supplies the app-wide singletons: the Application as Context; a TLS socket factory and an OkHttp
 * client that trust the platform's default certificate store and wait up to 60 seconds to connect,
 * read or write; one Retrofit ApiService per server name, all on that client; and an ExoPlayer
 * with its data source factory. Being scoped, each is built once per component, and the client
 * only after the socket factory it needs.
 */
package queq.hospital.boardroom.core.di

import android.app.Application
import android.content.Context

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import dagger.Module
import dagger.Provides

import java.security.KeyStore
import java.util.concurrent.TimeUnit

import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import queq.hospital.boardroom.core.service.ApiService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideContext(application: Application): Context = application

    /**
     * Null key managers and a null random source make SSLContext use its defaults.
     */
    @Provides
    @Singleton
    fun provideSSLSocketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager()), null) }.socketFactory

    /**
     * OkHttp wants the trust manager beside the socket factory; trustManager() builds a fresh one
     * from the same default factory on each call.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(sslSocketFactory: SSLSocketFactory): OkHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(sslSocketFactory, trustManager())
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * One service per server name that Parameter.server holds. Each base URL is a setting: the JVM
     * system property "boardroom.url.<server>" overrides the default.
     */
    @Provides
    @Singleton
    fun provideApiService(client: OkHttpClient): HashMap<String, ApiService> = hashMapOf(
        "Production" to createApiService(client, baseUrl("Production", "https://api.board.example/Hospital20_V2/")),
        "Uat" to createApiService(client, baseUrl("Uat", "https://api-uat.board.example/Hospital20_V2/")),
        "Sit" to createApiService(client, baseUrl("Sit", "https://api-sit.board.example/QueqHospital20_V2/"))
    )

    @Provides
    @Singleton
    fun provideExoPlayer(application: Application): SimpleExoPlayer = SimpleExoPlayer.Builder(application).build()

    @Provides
    @Singleton
    fun provideDataSourceFactory(application: Application): DefaultDataSourceFactory =
        DefaultDataSourceFactory(application, Util.getUserAgent(application, application.packageName))

    /**
     * With no such property set, baseUrl("Sit", d) returns d. An override must end in a slash, or
     * Retrofit.Builder.baseUrl throws.
     */
    private fun baseUrl(server: String, default: String): String =
        System.getProperty("boardroom.url.$server", default)

    /**
     * Each server gets its own Retrofit on the shared client, decoding JSON bodies with Gson.
     */
    private fun createApiService(client: OkHttpClient, baseUrl: String): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * A null KeyStore loads the platform's default trust anchors; first throws
     * NoSuchElementException if no X509TrustManager comes back.
     */
    private fun trustManager(): X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.first { it is X509TrustManager } as X509TrustManager
}
