package com.fendador.xdsiii.instrument;

import com.fendador.util.ResourceBundle;

/**
 * This public interface exposes the instrument capabilities needed
 * to perform calibrations.
 *
 * @see <a href="Instrument.html">Instrument</a>
 */
public interface IInstrumentCalibration
{
  /**
   * Retrieves the exact command string from the collection of strings that
   * is needed to calibrate the instrument.
   *
   * @return the exact command string needed to whitecal the instrument
   *
   * @see #getCmdBlackcal()
   */
  public String getCmdWhitecal() ;

  /**
   * Retrieves the exact command string from the collection of strings that
   * is needed to calibrate the instrument.
   *
   * @return the exact command string needed to blackcal the instrument
   *
   * @see #getCmdWhitecal()
   */
  public String getCmdBlackcal() ;

  /**
   * Indicates if the instrument is configured to use the strip to perform
   * calibrations.
   *
   * @return <code>true</code> if the instrument uses the strip to calibrate.
   * <code>false</code> if the instrument doesn't use the strip.
   */
  public boolean isInstrumentUseStripForCal();

  /**
   * @return Resource bundle being used by error manager
   */
  public ResourceBundle getResourceBundle();

  /**
   * Returns the ability to use calibration references in the calibration process
   *
   * @return <code>true</code> if calibration references are supported.
   * <code>false</code> calibration references aren't supported.
   */
  public boolean isCalReferenceSupported();

  /**
   * Gets the current calibration reference loader which loads calibration references.
   *
   * @return CalRefLoader
   */
  public CalRefLoader getCalRefLoader();


  /**
   * Returns the ability of the instrument to support a DDC display calibration.
   *
   * @return <code>true</code> if the the display can be calibrated.
   * <code>false</code> if the display can't be calibrated.
   */
  public boolean isDisplayCalibrationSupported();

  public void broadcastCriticalError(String famName, String strErrName, int iErrID);
  public void broadcastDriverError(String strDriverFamily, String strErrName, int iErrID);

  public InstrumentResponse sendAndReceive(String strCmd, int iStatusTimeout)
    throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException;

  public void clearErrors();
}
