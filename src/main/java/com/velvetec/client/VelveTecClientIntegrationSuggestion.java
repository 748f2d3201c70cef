package com.velvetec.client;

/**
 * Object holding the suggestion message, its level and the error code.
 */
public class VelveTecClientIntegrationSuggestion {

  private int code;
  private Level level;
  private String suggestionMessage;

  /**
   * Constructs a new instance of VelveTecClientIntegrationSuggestion
   *
   * @param code              the error code
   * @param level             the {@link Level} for this suggestion
   * @param suggestionMessage the suggestion message
   */
  public VelveTecClientIntegrationSuggestion(int code, Level level, String suggestionMessage) {
    this.code = code;
    this.level = level;
    this.suggestionMessage = suggestionMessage;
  }

  /**
   * Gets the error code
   *
   * @return the error code
   */
  public int getCode() {
    return code;
  }

  /**
   * Sets the error code
   *
   * @param code the error code
   */
  public void setCode(int code) {
    this.code = code;
  }

  /**
   * Gets the {@link Level} for this suggestion
   *
   * @return the level for this suggestion
   */
  public Level getLevel() {
    return level;
  }

  /**
   * Sets the {@link Level} for this suggestion
   *
   * @param level the level for this suggestion
   */
  public void setLevel(Level level) {
    this.level = level;
  }

  /**
   * Gets the suggestion message
   *
   * @return the suggestion message
   */
  public String getSuggestionMessage() {
    return suggestionMessage;
  }

  /**
   * Sets the suggestion message
   *
   * @param suggestionMessage the suggestion message
   */
  public void setSuggestionMessage(String suggestionMessage) {
    this.suggestionMessage = suggestionMessage;
  }

  public enum Level {
    REQUIRED,
    OPTIONAL
  }

}
