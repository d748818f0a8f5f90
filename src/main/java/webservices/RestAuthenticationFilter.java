/*
 * Lets an HTTP request through only when its Authorization header holds Basic credentials that
 * DB.adminLogin accepts, and otherwise answers 401. doFilter takes the last path segment and the
 * header, hands both to _authenticate, and on success continues the chain. No state is kept
 * between requests, and init and destroy do nothing.
 */
package webservices;

import handling.DB;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.LoginRequest;

public class RestAuthenticationFilter implements Filter {

  /** Name of the header carrying the credentials. */
  private static final String AUTHENTICATION_HEADER = "Authorization";

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    if (request instanceof HttpServletRequest) {

      String requestURI = ((HttpServletRequest) request).getRequestURI();
      // Keeps only the text after the last slash, e.g. "/rest/admin/deleteRow" becomes
      // "deleteRow", which is passed to _authenticate as its method argument.
      requestURI = requestURI.substring(requestURI.lastIndexOf("/") + 1);

      // A failed check with an HTTP response sends 401 and does not continue the chain.
      if (_authenticate(((HttpServletRequest) request).getHeader(AUTHENTICATION_HEADER), requestURI)) {
        chain.doFilter(request, response);
      } else if (response instanceof HttpServletResponse) {
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      }
    }
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  @Override
  public void destroy() {
  }

  /**
   * Checks the Base64-encoded "user:password" credentials of the Basic header against the admin users.
   */
  private boolean _authenticate(String authCredentials, String method) {
    if (null == authCredentials || authCredentials.isEmpty())
      return false;
    // Removes the first case-insensitive "Basic " prefix, decodes the rest as Base64 and reads it
    // as UTF-8, so "Basic dTpw" becomes "u:p".
    String credentials = new String(Base64.getDecoder().decode(authCredentials.replaceFirst("(?i)BASIC ", "")), StandardCharsets.UTF_8);
    StringTokenizer tokenizer = new StringTokenizer(credentials, ":");
    // StringTokenizer drops empty tokens, so "u:", ":p" and "u" all yield fewer than two tokens
    // and fail; tokens after the second are ignored.
    if (tokenizer.countTokens() < 2)
      return false;
    String username = tokenizer.nextToken();
    String password = tokenizer.nextToken();

    // Access is granted exactly when a non-null admin user comes back for the pair.
    return DB.adminLogin(new LoginRequest(username, password)) != null;
  }

}
