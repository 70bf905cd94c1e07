package eltenex;

/**
 * Introduces a global method to report an error.
 */
public final class Errors {

  private static int count = 0;
  
  /**
   * No newline is added; each call still counts as one error.
   */
  public static void error(String message) {
    count++;
    System.err.print(message);
  }
  
  public static void errorln(String message) {
    count++;
    System.err.println(message);
  }
  
  public static int getCount() {
    return count;
  }
}
