/*
 * Plain holder of String fields for one entry; all start null until assigned.
 */
package com.jaldetix.JaldetixDiario2018.Models;

public class JaldetixModel {


    public String nombre;
    public String fechaSigno;

    public String salud;
    public String dinero;
    public String amor;
    public String color;
    public String numero;
}
