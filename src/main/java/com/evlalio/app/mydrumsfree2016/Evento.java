/*
 * Plain record of one event: tick, type, sound, values and screen position.
 */
package com.evlalio.app.mydrumsfree2016;

public class Evento{
    
    long Tick=0;
    String TipoEvento="";
    String Suono="";
    float OptVal=0;
    int Valore=0;
    float xpos=0;
    float ypos=0;
}
