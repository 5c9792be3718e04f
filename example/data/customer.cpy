       01  CUSTOMER.
           05  NAME            PIC X(10).
           05  BALANCE         PIC S9(5)V99 COMP-3.
           05  VISITS          PIC S9(4) COMP.
           05  SCORE           PIC S9(3).
           05  CNT             PIC 9.
           05  ITEMS           PIC X(3) OCCURS 0 TO 4 DEPENDING ON CNT.
