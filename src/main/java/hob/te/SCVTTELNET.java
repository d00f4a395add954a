package hob.te;

/** Telnet part of a print or VT connection scheme. */
public class SCVTTELNET extends SCTELNET
{
}
