/*
 * STAND-IN for libConnectorC++, the native side of the JNI class
 * gov.va.med.hds.cd.m.internal.broker.jni.Connector. On the real host it is a C++ port driver
 * around a Windows COM broker client; that cannot be had here. This small C library implements
 * Connector's native methods and hands each of them, through JNI, to the in-process M server
 * stand-in mserver.MServer (stubs/mserver; MServer.getInstance() and its methods):
 * - connect: checks the listener at "host:port", takes the codes from the login string (FS
 *   separated) or, when the connector collects the credentials, from the project's
 *   UserCredentialsDialog (cancel raises the user-cancelled exception), and signs on;
 * - setContext: asks the signed-on session whether the user holds the option context;
 * - call: decodes the parameter string (GS after each parameter; L FS value, or M FS then
 *   subscript RS value US per entry, quoted subscripts for a map) into a List of String, List and
 *   Map, and runs the remote procedure.
 * Failures come back as the Connector's own exceptions. Built by the Maven build with gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FS '\034'
#define GS '\035'
#define RS '\036'
#define US '\037'

#define JNI_PACKAGE "gov/va/med/hds/cd/m/internal/broker/jni/"
#define M_SERVER "mserver/MServer"
#define SESSION "mserver/MServerSession"
#define INTERNAL "gov/va/med/hds/cd/m/internal/"

#define MAX_CLIENTS 16

/* One signed-on client per connected Connector, found by the Connector's connectionClientId. */
static struct client
{
    int id;
    jobject session;
    jstring context;
} clients[MAX_CLIENTS];

static int lastClientId = 0;
static int lastCallId = 0;

/* Throws the Connector exception of the given simple name, with a message and a cause. */
static void throwConnector(JNIEnv *env, const char *name, const char *text, jthrowable cause)
{
    char className[128];
    jclass type;
    jstring message = NULL;
    jthrowable exception;

    snprintf(className, sizeof className, "%s%s", JNI_PACKAGE, name);
    type = (*env)->FindClass(env, className);
    if (type == NULL)
        return;
    if (text != NULL)
        message = (*env)->NewStringUTF(env, text);
    else if (cause != NULL)
        message = (*env)->CallObjectMethod(env, cause,
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Throwable"),
                                "getMessage", "()Ljava/lang/String;"));
    exception = (*env)->NewObject(env, type,
        (*env)->GetMethodID(env, type, "<init>", "(Ljava/lang/String;)V"), message);
    if (exception == NULL)
        return;
    if (cause != NULL)
        (*env)->CallObjectMethod(env, exception,
            (*env)->GetMethodID(env, type, "initCause",
                                "(Ljava/lang/Throwable;)Ljava/lang/Throwable;"), cause);
    (*env)->Throw(env, exception);
}

/* Turns an exception pending from a Java call into the named Connector exception. */
static int failed(JNIEnv *env, const char *name)
{
    jthrowable cause = (*env)->ExceptionOccurred(env);

    if (cause == NULL)
        return 0;
    (*env)->ExceptionClear(env);
    throwConnector(env, name, NULL, cause);
    return 1;
}

static jboolean isInitialized(JNIEnv *env, jobject self)
{
    jclass type = (*env)->GetObjectClass(env, self);
    if ((*env)->GetBooleanField(env, self, (*env)->GetFieldID(env, type, "initialized", "Z")))
        return JNI_TRUE;
    throwConnector(env, "ConnectorNotInitializedException", "The connector is not initialized.", NULL);
    return JNI_FALSE;
}

static struct client *findClient(JNIEnv *env, jobject self)
{
    jclass type = (*env)->GetObjectClass(env, self);
    int id = (*env)->GetIntField(env, self,
        (*env)->GetFieldID(env, type, "connectionClientId", "I"));
    int i;

    for (i = 0; id != 0 && i < MAX_CLIENTS; i++)
        if (clients[i].id == id)
            return &clients[i];
    return NULL;
}

static void releaseClient(JNIEnv *env, struct client *client)
{
    if (client == NULL)
        return;
    (*env)->DeleteGlobalRef(env, client->session);
    if (client->context != NULL)
        (*env)->DeleteGlobalRef(env, client->context);
    memset(client, 0, sizeof *client);
}

/* A Java String of the bytes from start to end (modified UTF-8; delimiters are single bytes). */
static jstring newString(JNIEnv *env, const char *start, const char *end)
{
    size_t length = end - start;
    char *text = malloc(length + 1);
    jstring string;

    memcpy(text, start, length);
    text[length] = '\0';
    string = (*env)->NewStringUTF(env, text);
    free(text);
    return string;
}

/* The n-th (1-based) delimited piece of text, like M's $PIECE; empty when there is none. */
static jstring piece(JNIEnv *env, const char *text, char delimiter, int n)
{
    const char *end;

    for (; text != NULL && n > 1; n--)
    {
        text = strchr(text, delimiter);
        if (text != NULL)
            text++;
    }
    if (text == NULL)
        return (*env)->NewStringUTF(env, "");
    end = strchr(text, delimiter);
    return newString(env, text, end != NULL ? end : text + strlen(text));
}

static jobject newObject(JNIEnv *env, const char *className)
{
    jclass type = (*env)->FindClass(env, className);
    return (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
}

/* Decodes the entries of an M memory map: a List for numbered subscripts, a Map for quoted ones. */
static jobject decodeMemoryMap(JNIEnv *env, const char *text, const char *end)
{
    int quoted = text < end && *text == '"';
    jobject values = newObject(env, quoted ? "java/util/LinkedHashMap" : "java/util/ArrayList");
    jclass type = (*env)->GetObjectClass(env, values);
    jmethodID add = quoted
        ? (*env)->GetMethodID(env, type, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;")
        : (*env)->GetMethodID(env, type, "add", "(Ljava/lang/Object;)Z");

    while (text < end)
    {
        const char *separator = memchr(text, RS, end - text);
        const char *entryEnd = memchr(text, US, end - text);
        jstring value;

        if (separator == NULL || entryEnd == NULL || entryEnd < separator)
        {
            throwConnector(env, "GeneralFailureException", "Malformed list parameter.", NULL);
            return NULL;
        }
        value = newString(env, separator + 1, entryEnd);
        if (quoted)
        {
            jstring key = newString(env, text + 1, separator - 1);
            (*env)->CallObjectMethod(env, values, add, key, value);
            (*env)->DeleteLocalRef(env, key);
        }
        else
            (*env)->CallBooleanMethod(env, values, add, value);
        (*env)->DeleteLocalRef(env, value);
        text = entryEnd + 1;
    }
    return values;
}

/* Decodes the parameter string Broker builds into a List of String, List and Map values. */
static jobject decodeParams(JNIEnv *env, const char *text)
{
    jobject params = newObject(env, "java/util/ArrayList");
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, params),
                                        "add", "(Ljava/lang/Object;)Z");

    while (*text != '\0')
    {
        const char *end = strchr(text, GS);
        jobject value;

        if (end == NULL)
            end = text + strlen(text);
        if (end - text < 2 || text[1] != FS || (text[0] != 'L' && text[0] != 'M'))
        {
            throwConnector(env, "GeneralFailureException", "Malformed parameter.", NULL);
            return NULL;
        }
        value = text[0] == 'L' ? newString(env, text + 2, end) : decodeMemoryMap(env, text + 2, end);
        if (value == NULL)
            return NULL;
        (*env)->CallBooleanMethod(env, params, add, value);
        (*env)->DeleteLocalRef(env, value);
        text = *end != '\0' ? end + 1 : end;
    }
    return params;
}

/* The stand-in server of this process: MServer.getInstance(). */
static jobject mServer(JNIEnv *env)
{
    jclass type = (*env)->FindClass(env, M_SERVER);
    jobject server = (*env)->CallStaticObjectMethod(env, type,
        (*env)->GetStaticMethodID(env, type, "getInstance", "()L" M_SERVER ";"));
    return failed(env, "GeneralFailureException") ? NULL : server;
}

/* Shows the project's sign-on dialog; the credentials entered, or NULL with an exception pending. */
static jobject askCredentials(JNIEnv *env, jobject server, jstring host, jint port)
{
    jclass type = (*env)->GetObjectClass(env, server);
    jmethodID attribute = (*env)->GetMethodID(env, type, "getAttribute",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jclass infoType = (*env)->FindClass(env, INTERNAL "ServerInfo");
    jclass dialog = (*env)->FindClass(env, INTERNAL "UserCredentialsDialog");
    char portText[16];
    jobject info;
    jobject credentials;

    snprintf(portText, sizeof portText, "%d", (int)port);
    info = (*env)->NewObject(env, infoType, (*env)->GetMethodID(env, infoType, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"),
        host,
        (*env)->CallObjectMethod(env, server, attribute, (*env)->NewStringUTF(env, "volume")),
        (*env)->CallObjectMethod(env, server, attribute, (*env)->NewStringUTF(env, "uci")),
        (*env)->NewStringUTF(env, portText));
    credentials = (*env)->CallStaticObjectMethod(env, dialog,
        (*env)->GetStaticMethodID(env, dialog, "showUserCredentialsDialog",
            "(Ljava/awt/Frame;L" INTERNAL "ServerInfo;)L" INTERNAL "UserCredentials;"), NULL, info);
    if (failed(env, "GeneralFailureException"))
        return NULL;
    if (credentials == NULL)
        throwConnector(env, "UserCancelledAuthenticationException", "The user cancelled the sign-on.", NULL);
    return credentials;
}

JNIEXPORT void JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_initialize(JNIEnv *env, jobject self)
{
    if ((*env)->FindClass(env, M_SERVER) == NULL)
        failed(env, "COMException");
}

JNIEXPORT void JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_unInitialize(JNIEnv *env, jobject self)
{
    if (isInitialized(env, self))
        releaseClient(env, findClient(env, self));
}

JNIEXPORT void JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_connect(JNIEnv *env, jobject self,
    jstring clientName, jstring serverPort, jlong connectTimeLimit,
    jboolean connectorCollectsCredentials, jstring loginStr, jboolean wantDebug)
{
    jobject server;
    jclass serverType;
    const char *text;
    const char *colon;
    jstring host;
    jint port;
    jstring access;
    jstring verify;
    jobject session;
    struct client *client;
    int i;

    if (!isInitialized(env, self) || (server = mServer(env)) == NULL)
        return;
    serverType = (*env)->GetObjectClass(env, server);
    releaseClient(env, findClient(env, self));

    text = (*env)->GetStringUTFChars(env, serverPort, NULL);
    colon = strrchr(text, ':');
    port = colon != NULL ? atoi(colon + 1) : 0;
    host = newString(env, text, colon != NULL ? colon : text + strlen(text));
    (*env)->ReleaseStringUTFChars(env, serverPort, text);
    (*env)->CallVoidMethod(env, server, (*env)->GetMethodID(env, serverType, "checkListener",
                           "(Ljava/lang/String;I)V"), host, port);
    if (failed(env, "CouldNotConnectException"))
        return;

    if (connectorCollectsCredentials)
    {
        jobject credentials = askCredentials(env, server, host, port);
        jclass type;

        if (credentials == NULL)
            return;
        type = (*env)->GetObjectClass(env, credentials);
        access = (*env)->CallObjectMethod(env, credentials,
            (*env)->GetMethodID(env, type, "getAccessCode", "()Ljava/lang/String;"));
        verify = (*env)->CallObjectMethod(env, credentials,
            (*env)->GetMethodID(env, type, "getVerifyCode", "()Ljava/lang/String;"));
    }
    else
    {
        text = loginStr != NULL ? (*env)->GetStringUTFChars(env, loginStr, NULL) : NULL;
        access = piece(env, text, FS, 3);
        verify = piece(env, text, FS, 4);
        if (text != NULL)
            (*env)->ReleaseStringUTFChars(env, loginStr, text);
    }

    session = (*env)->CallObjectMethod(env, server, (*env)->GetMethodID(env, serverType, "signOn",
            "(Ljava/lang/String;Ljava/lang/String;)L" SESSION ";"), access, verify);
    if (failed(env, "CouldNotConnectException"))
        return;

    for (i = 0; i < MAX_CLIENTS && clients[i].id != 0; i++)
        ;
    if (i == MAX_CLIENTS)
    {
        throwConnector(env, "GeneralFailureException", "Too many connected clients.", NULL);
        return;
    }
    client = &clients[i];
    client->id = ++lastClientId;
    client->session = (*env)->NewGlobalRef(env, session);
    client->context = NULL;
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                           "ReportAdditionalConnectResults", "(I)V"), client->id);
}

JNIEXPORT void JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_disconnect(JNIEnv *env, jobject self)
{
    struct client *client;

    if (!isInitialized(env, self))
        return;
    client = findClient(env, self);
    if (client == NULL)
        throwConnector(env, "ConnectorException", "The connector is not connected.", NULL);
    releaseClient(env, client);
}

JNIEXPORT void JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_setContext(JNIEnv *env, jobject self,
    jstring context)
{
    struct client *client;
    jboolean allowed;

    if (!isInitialized(env, self))
        return;
    client = findClient(env, self);
    if (client == NULL)
    {
        throwConnector(env, "ConnectorNotConnectedException", "The connector is not connected.", NULL);
        return;
    }
    allowed = (*env)->CallBooleanMethod(env, client->session,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, client->session), "hasOption",
                            "(Ljava/lang/String;)Z"), context);
    if (failed(env, "GeneralFailureException"))
        return;
    if (!allowed)
    {
        throwConnector(env, "CouldNotSetContextException", "The user does not hold this option context.", NULL);
        return;
    }
    if (client->context != NULL)
        (*env)->DeleteGlobalRef(env, client->context);
    client->context = (*env)->NewGlobalRef(env, context);
}

JNIEXPORT jstring JNICALL
Java_gov_va_med_hds_cd_m_internal_broker_jni_Connector_call(JNIEnv *env, jobject self,
    jstring rpcName, jstring params, jlong rpcTimeLimit)
{
    jobject server;
    struct client *client;
    const char *text;
    jobject list;
    jstring result;

    if (!isInitialized(env, self))
        return NULL;
    client = findClient(env, self);
    if (client == NULL)
    {
        throwConnector(env, "ConnectorNotConnectedException", "The connector is not connected.", NULL);
        return NULL;
    }
    if ((server = mServer(env)) == NULL)
        return NULL;
    text = (*env)->GetStringUTFChars(env, params, NULL);
    list = decodeParams(env, text);
    (*env)->ReleaseStringUTFChars(env, params, text);
    if (list == NULL)
        return NULL;

    result = (*env)->CallObjectMethod(env, server,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, server), "call",
            "(L" SESSION ";Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)Ljava/lang/String;"),
        client->session, client->context, rpcName, list);
    if (failed(env, "ConnectorException"))
        return NULL;
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                           "ReportAdditionalCallResults", "(I)V"), ++lastCallId);
    return result;
}
