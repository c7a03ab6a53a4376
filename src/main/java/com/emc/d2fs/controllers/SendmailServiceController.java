/*
 * Exposes one endpoint that hands a mail request to ISendmailService and reports the outcome as a
 * boolean flag. Errors follow a log-then-rethrow-only-D2fsException pattern.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.services.sendmail_service.SendmailRequest;
import com.emc.d2fs.services.sendmail_service.SendmailResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SendmailServiceController extends AbstractController {
	private static final String NS_URI_SENDMAIL = "/sendmail";
	/**
	 * Full path is "/sendmail/sendMail".
	 */
	private static final String SEND_MAIL = NS_URI_SENDMAIL + "/sendMail";
	private final ISendmailService service;

	@Autowired
	public SendmailServiceController(ISendmailService sendmailService) {
		this.service = sendmailService;
	}

	/**
	 * Mapped to GET, yet the handler reads its input from the request body.
	 */
	@RequestMapping(value = SEND_MAIL, method = RequestMethod.GET)
	public @ResponseBody
	SendmailResponse handleSendmailRootRequest(
			@RequestBody SendmailRequest request) throws D2fsException {
		SendmailResponse response = new SendmailResponse();
		try {
			// The last argument is always null here. Every other field comes unchanged from the
			// request.
			service.sendMail(request.getContext(), request.getObjIds(),
					request.getRecipients(), request.getSubject(),
					request.getMessage(), request.isAttachFile(),
					request.getPreferredFormat(), null);
			// Reached only if sendMail returns without throwing. When a non-D2fsException is
			// swallowed, this line is skipped and result keeps whatever default the response
			// object starts with.
			response.setResult(true);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
