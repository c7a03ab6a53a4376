/*
 * Checked exception that tags its message with a TYPE, so callers can tell failures from warnings,
 * info and other kinds; the tag starts as FAILURE.
 */
package com.emc.d2fs.exceptions;

public class D2fsException extends Exception {

	private static final long serialVersionUID = 5070161560758996449L;
	// Kind of message the exception stands for
	public static enum TYPE {
		WARNING, FAILURE, SILENT, RESULT, INFO, CONFIRM, QUESTION, PROMPT
	};

	/**
	 * Replaced by the TYPE-taking constructors or setType; a null value makes isWarning, isFailure
	 * and isInfo all return false.
	 */
	private TYPE type = TYPE.FAILURE;

	public D2fsException(String message) {
		super(message);
	}

	public D2fsException(Throwable ex) {
		// Copies the cause's message as its own and keeps the cause.
		super(ex.getMessage(), ex);
	}

	public D2fsException(String message, TYPE type) {
		this(message);
		this.type = type;
	}

	public D2fsException(Throwable ex, TYPE type) {
		this(ex);
		this.type = type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public TYPE getType() {
		return this.type;
	}

	public boolean isWarning() {
		return this.type != null && this.type.equals(TYPE.WARNING);
	}

	public boolean isFailure() {
		return this.type != null && this.type.equals(TYPE.FAILURE);
	}

	public boolean isInfo() {
		return this.type != null && this.type.equals(TYPE.INFO);
	}

}
