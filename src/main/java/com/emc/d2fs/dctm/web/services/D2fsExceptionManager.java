package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2PromptException;
import com.emc.d2fs.dctm.exceptions.D2QuestionException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds and throws the D2 exceptions, with titles and messages read from
 * the strings.Exceptions bundle.
 *
 */
public final class D2fsExceptionManager {

	/**
	 * Attribute name of debug mode
	 */
	public static final String PARAM_DEBUG   = "debug";
	/**
	 * Attribute name of authentication status
	 */
	public static final String PARAM_AUTH = "auth";
	/**
	 * Attribute name of fail URl for redirected pages
	 */
	public static final String PARAM_FAIL_URL = "failUrl";
	/**
	 * The log.
	 */
	private final Logger LOG = LoggerFactory.getLogger(getClass().getName());
	
	/**
	 * Create a D2 warning message with session Locale of user associated with the d2fs context
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments arguments to the found message from the strings.Exception file
	 * @throws D2WarningException the d2 waring exception
	 * @see com.emc.d2fs.dctm.exceptions.D2WarningException
	 */
	public static void throwD2WarningException(D2fsContext context, String keyMessage, String[] arguments) throws D2WarningException {
		throw createD2Warning(context, keyMessage, arguments);
	}
	
	/**
	 * Create a D2 warning message with session Locale of user associated with the d2fs context + extended attributes
	 * (entries with a null value are skipped)
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments arguments to the found message from the strings.Exception file
	 * @param addonAttributes extended attributes to add to the exception
	 * @throws D2WarningException the d2 waring exception
	 * @see com.emc.d2fs.dctm.exceptions.D2WarningException
	 */
	public static void throwD2WarningException(D2fsContext context, String keyMessage, String[] arguments, Map<String, Object> addonAttributes) throws D2WarningException {
		D2WarningException warning = createD2Warning(context, keyMessage, arguments);
		
		Iterator<Map.Entry<String, Object>> it = addonAttributes.entrySet().iterator();
		while (it.hasNext() ) {
			Map.Entry<String, Object> entry = it.next();
			Object value = entry.getValue();
			if (value != null) {
				warning.addExtendedAttributes(entry.getKey(), entry.getValue());
			}
		}
		throw warning;
	}
	
	/**
	 * @param context
	 * @param keyMessage
	 * @param arguments
	 * @return
	 */
	private static D2WarningException createD2Warning(D2fsContext context, String keyMessage, String[] arguments) {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());
		String exceptionTitle;
		try{
			exceptionTitle = bundle.getString(keyMessage+"Title");
		}
		catch (MissingResourceException e){
			exceptionTitle = bundle.getString("d2WarningCommonTitle");
		}

		D2WarningException warning = new D2WarningException(
				exceptionTitle,
				bundle.getString(keyMessage+"Message"), 
				arguments);
		return warning;
	}
	
	/**
	 * Just throw a Warning Exception with the given message
	 * @param context current session info
	 * @param locale locale to use to get the right translation of error message to use
	 * @param errorMessage the message to throw in exception. This message should already be translated.
	 * @throws D2WarningException the d2 waring exception
	 * @see com.emc.d2fs.dctm.exceptions.D2WarningException
	 */
	public static void throwD2WarningException(D2fsContext context, Locale locale, String errorMessage) throws D2WarningException {
		throw new D2WarningException(
				context.getResourceBundle("strings.Exceptions",locale).getString("d2WarningCommonTitle"),
				errorMessage);
	}
	
	
	/**
	 * Create a D2 failure exception message with session Locale of user associated with the d2fs context
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments arguments to the found message from the strings.Exception file
	 * @throws D2FailureException the d2 failure exception
	 * @see com.emc.d2fs.dctm.exceptions.D2FailureException
	 */
	public static void throwD2FailureException(D2fsContext context, String keyMessage) throws D2FailureException {
		throw createD2Failure(context, keyMessage, null);
	}

	public static void throwD2FailureException(D2fsContext context, String keyMessage, String[] arguments) throws D2FailureException {
		throw createD2Failure(context, keyMessage, arguments);
	}
	
	/**
	 * Just throw a Failure Exception with the given message
	 * @param context current session info
	 * @param locale locale to use to get the right translation of error message to use
	 * @param errorMessage the message to throw in exception. This message should already be translated.
	 * @throws D2FailureException the d2 failure exception
	 * @see com.emc.d2fs.dctm.exceptions.D2FailureException
	 */
	public static void throwD2FailureException(D2fsContext context, Locale locale, String errorMessage) throws D2FailureException {
		throw new D2FailureException(
				context.getResourceBundle("strings.Exceptions",locale).getString("d2FailureCommonTitle"),
				errorMessage);
	}
	/**
	 * @param context
	 * @param keyMessage
	 * @param arguments
	 * @return
	 */
	private static D2FailureException createD2Failure(D2fsContext context, String keyMessage, String[] arguments) {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());
		String exceptionTitle;
		try{
			exceptionTitle = bundle.getString(keyMessage+"Title");
		}
		catch (MissingResourceException e){
			exceptionTitle = bundle.getString("d2FailureCommonTitle");
		}

		D2FailureException failure = new D2FailureException(
				exceptionTitle,
				bundle.getString(keyMessage+"Message"), 
				arguments);
		return failure;
	}
	/**
	 * Create a D2 failure message with session Locale of user associated with the d2fs context + extended attributes 'event' and 'publish'.
	 * 
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments to add to message to translate.
	 * @param eventName event to publish.
	 * @param messageToPublish message to send with the event.
	 * @throws D2FailureException the d2 failure exception
	 * @see com.emc.d2fs.dctm.exceptions.D2FailureException
	 */
	public static void throwD2FailureException(D2fsContext context, String keyMessage, String[] arguments, String eventName, String messageToPublish) throws D2FailureException {
		D2FailureException failure = createD2Failure(context, keyMessage, arguments);

		failure.addExtendedAttributes("event",eventName);
		failure.addExtendedAttributes("publish", messageToPublish);
		throw failure;
	}
	/**
	 * Create a D2 failure message with session Locale of user associated with the d2fs context + extended attributes.
	 * Each event and message is stored as 'event-i' and 'message-i'; 'event' and 'publish' hold the list of those keys.
	 * 
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments to add to message to translate.
	 * @param eventNames events to publish.
	 * @param messagesToPublish messages to send with the events.
	 * @throws D2FailureException the d2 failure exception
	 * @see com.emc.d2fs.dctm.exceptions.D2FailureException
	 */
	public static void throwD2FailureException(D2fsContext context, String keyMessage, String[] arguments, String[] eventNames, String[] messagesToPublish) throws D2FailureException {
		D2FailureException failure = createD2Failure(context, keyMessage, arguments);

		int count = eventNames.length >= messagesToPublish.length ? messagesToPublish.length : eventNames.length;
		String eventKeys = "";
		String messageKeys = "";

		for (int i = 0; i < count; i++){
			String event = eventNames[i];
			String message = messagesToPublish[i];
			String keyEvent = "event-"+ i;
			String keyMsg = "message-"+ i;

			failure.addExtendedAttributes(keyEvent, event);
			failure.addExtendedAttributes(keyMsg, message);
			if(i!=0){
				eventKeys += "\u00AC";
				messageKeys += "\u00AC";
			}

			eventKeys += keyEvent;
			messageKeys += keyMsg;
		}
		failure.addExtendedAttributes("event", eventKeys);
		failure.addExtendedAttributes("publish", messageKeys);
		throw failure;
	}

	/**
	 * Throws a standard documentum exception DfFailure.
	 * @param context
	 * @param keyMessage
	 * @param arguments
	 * @throws DfException
	 */
	public static void throwDfFailureException(D2fsContext context, String keyMessage, String[] arguments) throws DfException {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());

		throw new DfException(bundle.getString(keyMessage+"Message"), arguments);

	}
	
	/**
	 * Create a D2 confirm exception message with session Locale of user associated with the d2fs context
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments arguments to the found message from the strings.Exception file
	 * @throws D2ConfirmException the d2 confirm exception
	 * @see com.emc.d2fs.dctm.exceptions.D2ConfirmException
	 */
	public static void throwD2ConfirmException(D2fsContext context, String keyMessage, String[] arguments) throws D2ConfirmException {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());
		String exceptionTitle;
		try{
			exceptionTitle = bundle.getString(keyMessage+"Title");
		}
		catch (MissingResourceException e){
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}

		throw new D2ConfirmException(
				exceptionTitle,
				bundle.getString(keyMessage+"Message"),
				arguments);
	}
	/**
	 * 
	 * @param context
	 * @param locale
	 * @param errorMessage
	 * @throws D2PromptException
	 */
	public static void throwD2PromptException(D2fsContext context, Locale locale, String errorMessage) throws D2PromptException {
		throw new D2PromptException(
				context.getResourceBundle("strings.Exceptions",locale).getString("d2ConfirmCommonTitle"),
				errorMessage);
	}
	/**
	 * Throw a Question exception with the given mode.
	 */
	public static void throwD2QuestionException(D2fsContext context, String keyMessage, String[] arguments, String sMode)  throws MissingResourceException, D2QuestionException {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());
		String exceptionTitle;
		try{
			exceptionTitle = bundle.getString(keyMessage+"Title");
		}
		catch (MissingResourceException e){
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}

		throw new D2QuestionException(
				exceptionTitle,
				bundle.getString(keyMessage+"Message"),
				arguments,
				sMode);
	}

	/**
	 * 
	 * @param context
	 * @param locale
	 * @param errorMessage
	 * @param mode
	 * @throws D2QuestionException
	 */
	public static void throwD2QuestionException(D2fsContext context, Locale locale, String errorMessage, String mode)throws MissingResourceException, D2QuestionException {
		throw new D2QuestionException(
				context.getResourceBundle("strings.Exceptions",locale).getString("d2ConfirmCommonTitle"),
				errorMessage,
				mode);
	}


	/**
	 * Create a D2 confirm message with session Locale of user associated with the d2fs context.
	 * @param context current session info
	 * @param keyMessage key in str file. $key_Message will be used as message and if found $key_Title will be used. 
	 * @param arguments arguments to the found message from the strings.Exception file
	 * @throws D2ConfirmException the d2 confirm exception
	 * @see com.emc.d2fs.dctm.exceptions.D2ConfirmException
	 */
	public static void throwD2PromptException(D2fsContext context, String keyMessage, String[] arguments) throws D2ConfirmException {
		MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions",context.getSessionLocale());
		String exceptionTitle;
		try{
			exceptionTitle = bundle.getString(keyMessage+"Title");
		}
		catch (MissingResourceException e){
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}

		throw new D2ConfirmException(
				exceptionTitle,
				bundle.getString(keyMessage+"Message"),
				arguments);
	}
	
	
	/**
	 * Just throw a Confirm Exception with the given message
	 * @param context current session info
	 * @param locale locale to use to get the right translation of error message to use
	 * @param errorMessage the message to throw in exception. This message should already be translated.
	 * @throws D2ConfirmException the d2 confirm exception
	 * @see com.emc.d2fs.dctm.exceptions.D2ConfirmException
	 */
	public static void throwD2ConfirmException(D2fsContext context, Locale locale, String errorMessage)
			throws D2ConfirmException {
		throw new D2ConfirmException(
				context.getResourceBundle("strings.Exceptions",locale).getString("d2ConfirmCommonTitle"),
				errorMessage);
	}
	/**
	 * Create a D2 silent exception with the extended attributes 'event' and 'publish'.
	 * @param context
	 * @param eventName
	 * @param messageToPublish
	 * @throws D2SilentException the d2 silent exception
	 * @see com.emc.d2fs.dctm.exceptions.D2SilentException
	 */
	public static void throwD2SilentException(D2fsContext context, String eventName, String messageToPublish) throws D2SilentException {
		D2SilentException silent = new D2SilentException();

		silent.addExtendedAttributes("event",eventName);
		silent.addExtendedAttributes("publish", messageToPublish);
		throw silent;
	}
	/**
	 * Create a D2 silent exception with extended attributes.
	 * Each event and message is stored as 'event-i' and 'message-i'; 'event' and 'publish' hold the list of those keys.
	 * @param context
	 * @param eventNames
	 * @param messagesToPublish
	 * @throws D2SilentException the d2 silent exception
	 * @see com.emc.d2fs.dctm.exceptions.D2SilentException
	 */
	public static void throwD2SilentException(D2fsContext context, String[] eventNames, String[] messagesToPublish) throws D2SilentException {
		D2SilentException silent = new D2SilentException();

		int count = eventNames.length >= messagesToPublish.length ? messagesToPublish.length : eventNames.length;
		String eventKeys = "";
		String messageKeys = "";

		for (int i = 0; i < count; i++){
			String event = eventNames[i];
			String message = messagesToPublish[i];
			String keyEvent = "event-"+ i;
			String keyMessage = "message-"+ i;

			silent.addExtendedAttributes(keyEvent, event);
			silent.addExtendedAttributes(keyMessage, message);

			if(i!=0){
				eventKeys += "\u00AC";
				messageKeys += "\u00AC";
			}
			eventKeys += keyEvent;
			messageKeys += keyMessage;

		}

		silent.addExtendedAttributes("event", eventKeys);
		silent.addExtendedAttributes("publish", messageKeys);
		throw silent;
	}
}
