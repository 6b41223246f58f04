package com.fendador.xdsiii.instrument;

/**
 * This class represents the progress of the current flash memory process.
 * By default it is not finished.
 */
public class FlashProgress
{
public FlashProgress(String strFlashProgress, float fFlashProgress)
    {
    m_fFlashProgress = fFlashProgress;
    m_strFlashProgress = strFlashProgress;
    m_bDone = false;
    m_bLoadSuccessful = false;
    }


public String getS19BootCheckByteRecord()
    {
    return m_strS19BootCheckByteRecord;
    }

public String getS19ProgramCheckByteRecord()
    {
    return m_strS19ProgramCheckByteRecord;
    }

public void setS19BootCheckByteRecord(String strS19CheckByteRecord)
    {
    m_strS19BootCheckByteRecord = strS19CheckByteRecord;
    }

public void setS19ProgramCheckByteRecord(String strS19CheckByteRecord)
    {
    m_strS19ProgramCheckByteRecord = strS19CheckByteRecord;
    }

public String getFlashProgressText()
    {
    return m_strFlashProgress;
    }

	/**
	 * Retrieves Integer value of progress completed.
	 */
public int getFlashProgressValue()
    {
    return (int)m_fFlashProgress;
    }

    /**
     * Check if we are done with the firmware loading process
     * @return true if done with the firmware loading process,
     *			false if not done with the firmware loading process
     */
public boolean isDone()
    {
    return (m_bDone);
    }



    /**
     * Call to set that we are done with the loading process.
     */
public void setDone()
    {
    m_bDone = true;
    }


    /**
     * This method is used to determine if the load process was successful (if we are done).
     * @return Returns boolean that represents that the firmware was successfully loaded to
     *			a instrument.
     */
public boolean isLoadSuccessful()
    {
    return m_bLoadSuccessful;
    }

    /**
     * Call to set that the firmware was successfully loaded to an instrument.
     */
public void setLoadSuccessful()
    {
    m_bLoadSuccessful = true;
    }

/* progress of the flash memory programming process */
protected float m_fFlashProgress;
protected String m_strFlashProgress;
protected boolean m_bDone;
protected boolean m_bLoadSuccessful;
protected String m_strS19BootCheckByteRecord;
protected String m_strS19ProgramCheckByteRecord;
}
