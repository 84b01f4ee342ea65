package cn.uc.paysdk.common.security;

/**
 * Checked; declared by SecurityUtil's decode method.
 */
public class Base64DecoderException extends Exception {
}
