/*
 * Callbacks a print session gives its stack: data handling and frame sending.
 */
package hob.comm.b;

interface DS9750StackIF {
	int  ProcessData(byte[] byInputArray, int iLength, int iStartIndex, int iEndIndex);
	void sendToSocket(byte[] byOutC, int iLen, boolean bIsAck);
}
