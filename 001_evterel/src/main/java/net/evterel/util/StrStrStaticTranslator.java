/*
 * Translator from strings to strings, where parsing either side returns the input text unchanged.
 */
package net.evterel.util;

public class StrStrStaticTranslator
  extends AStaticTranslator<String,String>
{

  public StrStrStaticTranslator()
  {
    super(null);
  }

  @Override
  protected String sourceTypeFromString(String cInput)
  {
    return cInput;
  }

  @Override
  protected String targetTypeFromString(String cInput)
  {
    return cInput;
  }

}
