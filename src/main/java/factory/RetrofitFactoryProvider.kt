package factory

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The converter the app's Retrofit services read their JSON models with.
 */
object RetrofitFactoryProvider {
    @JvmStatic
    fun create(): Converter.Factory = GsonConverterFactory.create()
}
