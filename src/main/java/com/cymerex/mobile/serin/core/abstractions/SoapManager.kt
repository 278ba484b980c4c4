/*
 * Calls SOAP 1.1 web services with ksoap2 and turns the string response into typed objects with
 * Gson. getInstance must run first, because it stores the Context used for connectivity checks and
 * builds the shared Gson, both kept in companion state. Both get variants follow the same path:
 * check connectivity, build a request with at most one property, call the endpoint, reject replies
 * containing "anyType", read a Status to check statusCode, then parse the same string into the
 * requested type. A socket timeout is rethrown as TimeoutException, and other IO and parser errors
 * are wrapped in Exception.
 */
package com.cymerex.mobile.serin.core.abstractions

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cymerex.mobile.serin.core.models.response.Status

import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownServiceException
import java.util.concurrent.TimeoutException

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.PropertyInfo
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.xmlpull.v1.XmlPullParserException

@SuppressLint("StaticFieldLeak")
class SoapManager {

    companion object {
        private var soapManager: SoapManager? = null
        private var gson: Gson? = null
        private var _context: Context? = null
        private var TAG= "SOAPManager"

        /**
         * Each call builds a new SoapManager and Gson and replaces the stored context, so the
         * latest caller's context is the one hasInternetConnection uses.
         */
        fun getInstance(context: Context): SoapManager {
            soapManager = SoapManager()
            _context = context
            // Gson skips any field whose declared class is java.lang.reflect Field or Method, in
            // both serialization and deserialization, and never skips a field by its attributes
            // alone.
            val strategy = object : ExclusionStrategy {
                override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
                    return false
                }
                override fun shouldSkipClass(clazz: Class<*>): Boolean {
                    return clazz === Field::class.java || clazz === Method::class.java
                }
            }
            val gsonBuilder = GsonBuilder()
            gson = gsonBuilder.addSerializationExclusionStrategy(strategy).addDeserializationExclusionStrategy(strategy).create()
            return soapManager!!
        }
        /**
         * Returns a single object of class c. Success covers statusCode 200, 202 and 204, unlike
         * the list variant, which accepts only 200.
         */
        @SuppressLint("StaticFieldLeak")
        fun <T> get(nameSpace: String, url: String, methodName: String, soapAction: String, propertyInfo: PropertyInfo?, c: Class<T>): T {
            //if there is no internet conection at the moment do not continue
            if (!hasInternetConnection()) {
                throw InternetAccessException(null, "no internet connection")
            }
            try {
                val request = SoapObject(nameSpace, methodName)
                if (propertyInfo != null)
                    request.addProperty(propertyInfo)
                var envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
                // dotNet marks the envelope for a .NET service, which changes how ksoap2 qualifies
                // the parameters.
                envelope.dotNet = true
                envelope.setOutputSoapObject(request)

                val transport = HttpTransportSE(url)

                // This is a blocking network call, so callers need to run get off the UI thread.
                transport.call(soapAction, envelope)
                if (envelope != null && envelope.response != null) {
                    CommonLogger.log(TAG+" $methodName", envelope.response.toString(), LogType.WARNING)
                    val jsonResult = envelope.response.toString()
                    // A reply whose text contains anyType is treated as an error before any JSON
                    // parsing.
                    if (jsonResult.contains("anyType")) {
                        throw Exception("Response contains anyType")
                    }
                    // The reply is parsed twice, first as Status to read statusCode and then as c.
                    // For example, statusCode 202 returns the c object, 401 raises
                    // UnAuthorizeException and 500 raises UnknownServiceException.
                    val status = gson!!.fromJson(jsonResult, Status::class.java)
                    val statusCode = status.statusCode
                    if (statusCode == 200 ||
                        statusCode == 202 ||
                        statusCode == 204) {
                        return gson!!.fromJson(jsonResult, c)

                    } else if (statusCode == 401) {
                        throw UnAuthorizeException("UnAuthorizeException no found user with this credentials")
                    } else {
                        throw UnknownServiceException("UnknownServiceException server")
                    }
                } else {
                    throw Exception("Response server null")
                }
            } catch (e: IOException) {
                // SocketTimeoutException is an IOException, so a connect or read timeout becomes
                // TimeoutException.
                if (e is SocketTimeoutException) {
                    throw TimeoutException("UnknownServiceException server")
                } else {
                    throw Exception(e)
                }
            } catch (e: XmlPullParserException) {
                if (e is TimeoutException) {
                    throw TimeoutException("UnknownServiceException server")
                } else {
                    throw Exception(e)
                }
            }
        }

        /**
         * Returns false when no network is active or when the lookup throws, for instance if
         * getInstance has not yet stored a context.
         */
        fun hasInternetConnection(): Boolean {
            var isConnected = false
            try {
                var activeNetworkInfo: NetworkInfo? = getActiveNetworkInfo()
                if (activeNetworkInfo != null) {
                    isConnected = activeNetworkInfo.isConnected
                }
            } catch (e: Exception) {
                isConnected = false
            }

            return isConnected
        }

        /**
         * Relies on the context stored by getInstance. The return type is non-null, so a missing
         * network surfaces as an exception, which hasInternetConnection turns into false.
         */
        fun getActiveNetworkInfo(): NetworkInfo {
            val connectivityManager = _context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo
        }

    }

    /**
     * Instance variant for lists: c is a full generic Type and the parsed value is cast unchecked
     * to MutableList<T>. It shares the companion's Gson and context, so getInstance must have run.
     */
    @SuppressLint("StaticFieldLeak")
    fun <T> get(nameSpace: String, url: String, methodName: String, soapAction: String, propertyInfo: PropertyInfo?, c: Type): MutableList<T>? {
        //if there is no internet conection at the moment do not continue
        if (!hasInternetConnection()) {
            throw InternetAccessException(null, "no internet connection")
        }
        try {
            val request = SoapObject(nameSpace, methodName)
            if (propertyInfo != null)
                request.addProperty(propertyInfo)
            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.dotNet = true
            envelope.setOutputSoapObject(request)

            val transport = HttpTransportSE(url)

            transport.call(soapAction, envelope)

            if (envelope != null && envelope.response != null) {
                // Logs under the bare tag, without the method name that the single-object variant
                // adds.
                CommonLogger.log(TAG, envelope.response.toString(), LogType.WARNING)
                val jsonResult = envelope.response.toString()
                if (jsonResult.contains("anyType")) {
                    throw Exception("Response contains anyType")
                }
                val status = gson!!.fromJson(jsonResult, Status::class.java)
                val statusCode = status.statusCode
                if (statusCode == 200) {
                    return gson!!.fromJson<Any>(jsonResult, c) as MutableList<T>
                } else if (statusCode == 401) {
                    throw UnAuthorizeException("UnAuthorizeException no found user with this credentials")
                } else {
                    throw UnknownServiceException("UnknownServiceException server")
                }
            } else {
                throw Exception("UnknownServiceException server")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (e is SocketTimeoutException) {
                throw TimeoutException("UnknownServiceException server")
            } else {
                throw Exception(e)
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
            if (e is TimeoutException) {
                throw TimeoutException("UnknownServiceException server")
            } else {
                throw Exception(e)
            }
        }
    }
}
